/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

/** Values by category (pie charts). */
public interface PieModel extends ChartModel {
	void setValue(Comparable category, Number value);
	Number getValue(Comparable category);
}
