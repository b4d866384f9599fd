/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** The Tab children of a Tabbox. */
public class Tabs extends XulElement {
	public Tabs() {}
}
