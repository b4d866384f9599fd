/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** A grid of Rows. */
public class Grid extends XulElement {
	public Grid() {}
}
