/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A cell of a Listitem: a label, or components as children. */
public class Listcell extends LabelImageElement {
	private Object value;
	private int span = 1;

	public Listcell() {}
	public Listcell(String label) { setLabel(label); }
	public Listcell(String label, String image) { setLabel(label); setImage(image); }

	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public int getSpan() { return span; }
	public void setSpan(int span) { this.span = span; }

	public Listitem getListitem() { return getParent() instanceof Listitem ? (Listitem) getParent() : null; }
	public Listbox getListbox() { Listitem it = getListitem(); return it == null ? null : it.getListbox(); }
}
