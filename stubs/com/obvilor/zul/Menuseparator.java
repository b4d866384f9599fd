/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** A line between menu items. */
public class Menuseparator extends XulElement {
	public Menuseparator() {}
}
