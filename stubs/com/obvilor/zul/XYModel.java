/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

/** Points (x, y) by series. */
public interface XYModel extends ChartModel {
	void addValue(Comparable series, Number x, Number y);
	int getDataCount(Comparable series);
}
