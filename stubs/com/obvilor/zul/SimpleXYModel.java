/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An XYModel kept as lists of points per series. */
public class SimpleXYModel implements XYModel {
	private final Map<Comparable, List<Number[]>> data = new LinkedHashMap<>();

	public void addValue(Comparable series, Number x, Number y) {
		data.computeIfAbsent(series, k -> new ArrayList<>()).add(new Number[] {x, y});
	}

	public int getDataCount(Comparable series) { List<Number[]> l = data.get(series); return l == null ? 0 : l.size(); }

	Map<Comparable, List<Number[]>> data() { return data; }

	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<Comparable, List<Number[]>> e : data.entrySet()) {
			b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=');
			for (Number[] p : e.getValue()) b.append('(').append(p[0]).append(',').append(p[1]).append(')');
		}
		return b.append('}').toString();
	}
}
