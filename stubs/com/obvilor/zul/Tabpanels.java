/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** The Tabpanel children of a Tabbox. */
public class Tabpanels extends XulElement {
	public Tabpanels() {}
}
