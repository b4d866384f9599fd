/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** The rows of a Grid. */
public class Rows extends XulElement {
	public Rows() {}
}
