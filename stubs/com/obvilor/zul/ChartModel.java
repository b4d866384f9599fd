/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zul;

/** The data of a Chart. */
public interface ChartModel {
}
