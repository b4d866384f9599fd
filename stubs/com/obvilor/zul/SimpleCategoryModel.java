/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

import java.util.LinkedHashMap;
import java.util.Map;

/** A CategoryModel kept in maps, in the order the values came. */
public class SimpleCategoryModel implements CategoryModel {
	private final Map<Comparable, Map<Comparable, Number>> data = new LinkedHashMap<>();

	public void setValue(Comparable series, Comparable category, Number value) {
		data.computeIfAbsent(series, k -> new LinkedHashMap<>()).put(category, value);
	}

	public Number getValue(Comparable series, Comparable category) {
		Map<Comparable, Number> m = data.get(series);
		return m == null ? null : m.get(category);
	}

	Map<Comparable, Map<Comparable, Number>> data() { return data; }

	public String toString() { return data.toString(); }
}
