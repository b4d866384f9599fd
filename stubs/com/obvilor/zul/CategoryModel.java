/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

/** Values by series and category (bar, line charts). */
public interface CategoryModel extends ChartModel {
	void setValue(Comparable series, Comparable category, Number value);
	Number getValue(Comparable series, Comparable category);
}
