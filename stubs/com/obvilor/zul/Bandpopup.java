/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** The popup of a Bandbox. */
public class Bandpopup extends XulElement {
	public Bandpopup() {}
}
