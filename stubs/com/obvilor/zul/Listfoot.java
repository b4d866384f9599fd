/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** The footer row of a Listbox; Listfooter children. */
public class Listfoot extends XulElement {
	public Listfoot() {}

	public Listbox getListbox() { return getParent() instanceof Listbox ? (Listbox) getParent() : null; }
}
