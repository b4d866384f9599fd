/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** A row of a Grid; its children are the cells. */
public class Row extends XulElement {
	public Row() {}
}
