/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** A block holding other components. */
public class Div extends XulElement {
	private String align;

	public Div() {}

	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }
}
