/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A column head of a Tree. */
public class Treecol extends LabelImageElement {
	private int maxlength;
	private String align;

	public Treecol() {}
	public Treecol(String label) { setLabel(label); }
	public Treecol(String label, String image) { setLabel(label); setImage(image); }

	public int getMaxlength() { return maxlength; }
	public void setMaxlength(int maxlength) { this.maxlength = maxlength; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }

	public Tree getTree() { return getParent() != null && getParent().getParent() instanceof Tree ? (Tree) getParent().getParent() : null; }
}
