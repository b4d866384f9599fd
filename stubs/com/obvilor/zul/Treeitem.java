/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.XulElement;

/** An item of a Tree: a Treerow of cells, and Treechildren for the items below it. onOpen carries true or false. */
public class Treeitem extends XulElement {
	private Object value;
	private boolean open = true, selected, disabled;

	public Treeitem() {}
	public Treeitem(String label) { setLabel(label); }
	public Treeitem(String label, Object value) { setLabel(label); this.value = value; }

	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public boolean isOpen() { return open; }
	public void setOpen(boolean open) { this.open = open; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }

	public Treerow getTreerow() {
		for (Object o : getChildren()) if (o instanceof Treerow) return (Treerow) o;
		return null;
	}

	public Treechildren getTreechildren() {
		for (Object o : getChildren()) if (o instanceof Treechildren) return (Treechildren) o;
		return null;
	}

	public Tree getTree() {
		for (Component c = getParent(); c != null; c = c.getParent()) if (c instanceof Tree) return (Tree) c;
		return null;
	}

	/** The item this one is under, or null at the top. */
	public Treeitem getParentItem() {
		Component c = getParent() == null ? null : getParent().getParent();
		return c instanceof Treeitem ? (Treeitem) c : null;
	}

	/** 0 for a top item, 1 for its children, … */
	public int getLevel() {
		int n = 0;
		for (Treeitem p = getParentItem(); p != null; p = p.getParentItem()) n++;
		return n;
	}

	public boolean isContainer() { return getTreechildren() != null; }

	public boolean isSelected() { return selected; }

	public void setSelected(boolean selected) {
		Tree t = getTree();
		if (t == null) mark(selected);
		else if (selected) t.addItemToSelection(this);
		else t.removeItemFromSelection(this);
	}

	void mark(boolean selected) { this.selected = selected; }

	private Treecell firstCell(boolean make) {
		Treerow row = getTreerow();
		if (row == null) {
			if (!make) return null;
			row = new Treerow();
			insertBefore(row, getFirstChild());
		}
		if (row.getChildren().isEmpty()) {
			if (!make) return null;
			row.appendChild(new Treecell());
		}
		return (Treecell) row.getChildren().get(0);
	}

	public String getLabel() { Treecell c = firstCell(false); return c == null ? null : c.getLabel(); }
	public void setLabel(String label) { firstCell(true).setLabel(label); }
	public String getImage() { Treecell c = firstCell(false); return c == null ? null : c.getImage(); }
	public void setImage(String image) { firstCell(true).setImage(image); }
	public String getSrc() { return getImage(); }
	public void setSrc(String src) { setImage(src); }

	public void takeClientData(Event event) {
		if (event.getName().equals("onOpen")) open = event.getData() == null ? !open : !"false".equals(event.getData().toString());
	}

	protected String standInText() { return getLabel(); }

	protected String standInState() {
		return ((selected ? "selected " : "") + (getTreechildren() != null ? (open ? "open" : "closed") : "")).trim();
	}
}
