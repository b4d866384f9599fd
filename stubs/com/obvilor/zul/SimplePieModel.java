/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

import java.util.LinkedHashMap;
import java.util.Map;

/** A PieModel kept in a map, in the order the values came. */
public class SimplePieModel implements PieModel {
	private final Map<Comparable, Number> data = new LinkedHashMap<>();

	public void setValue(Comparable category, Number value) { data.put(category, value); }
	public Number getValue(Comparable category) { return data.get(category); }

	Map<Comparable, Number> data() { return data; }

	public String toString() { return data.toString(); }
}
