/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** The row of cells of a Treeitem. */
public class Treerow extends XulElement {
	public Treerow() {}

	public Treeitem getTreeitem() { return getParent() instanceof Treeitem ? (Treeitem) getParent() : null; }
	public Tree getTree() { Treeitem it = getTreeitem(); return it == null ? null : it.getTree(); }
	/** The row style (a tree list's rowstyle) shows in the listing. */
	protected String standInState() { return getStyle() == null || getStyle().length() == 0 ? null : "style=" + getStyle(); }
}
