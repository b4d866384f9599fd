/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A cell of a Treerow. */
public class Treecell extends LabelImageElement {
	private int span = 1;

	public Treecell() {}
	public Treecell(String label) { setLabel(label); }
	public Treecell(String label, String image) { setLabel(label); setImage(image); }

	public int getSpan() { return span; }
	public void setSpan(int span) { this.span = span; }

	public Treerow getTreerow() { return getParent() instanceof Treerow ? (Treerow) getParent() : null; }
	public Treeitem getTreeitem() { Treerow r = getTreerow(); return r == null ? null : r.getTreeitem(); }
	public Tree getTree() { Treeitem it = getTreeitem(); return it == null ? null : it.getTree(); }
}
