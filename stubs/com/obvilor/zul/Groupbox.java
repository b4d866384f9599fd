/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** A framed group with an optional Caption; it may be closed (folded). */
public class Groupbox extends XulElement {
	private boolean open = true;

	public Groupbox() {}

	public boolean isOpen() { return open; }
	public void setOpen(boolean open) { this.open = open; }

	public Caption getCaption() {
		for (Object o : getChildren()) if (o instanceof Caption) return (Caption) o;
		return null;
	}
}
