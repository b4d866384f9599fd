/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.obvilor.zul.impl.XulElement;

/** The Treeitem children of a Tree or of a Treeitem. */
public class Treechildren extends XulElement {
	public Treechildren() {}

	public Tree getTree() {
		for (com.obvilor.zk.ui.Component c = getParent(); c != null; c = c.getParent()) if (c instanceof Tree) return (Tree) c;
		return null;
	}

	/** Every item below, depth first. */
	public Collection getItems() {
		List<Treeitem> l = new ArrayList<>();
		Tree.collect(this, l);
		return l;
	}

	public int getItemCount() { return getItems().size(); }
}
