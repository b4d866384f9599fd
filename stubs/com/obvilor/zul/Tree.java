/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.XulElement;

/**
 * A tree of Treeitem under Treechildren, with optional Treecols; single or multiple selection.
 * onSelect carries the index (or comma-separated indexes) of the items chosen, counted depth first.
 */
public class Tree extends XulElement {
	private boolean multiple, checkmark;
	private int rows;

	public Tree() {}

	public Treecols getTreecols() {
		for (Object o : getChildren()) if (o instanceof Treecols) return (Treecols) o;
		return null;
	}

	public Treechildren getTreechildren() {
		for (Object o : getChildren()) if (o instanceof Treechildren) return (Treechildren) o;
		return null;
	}

	/** Every item of the tree, depth first. */
	public Collection getItems() {
		List<Treeitem> l = new ArrayList<>();
		collect(this, l);
		return l;
	}

	static void collect(Component c, List<Treeitem> l) {
		for (Object o : c.getChildren()) {
			if (o instanceof Treeitem) l.add((Treeitem) o);
			if (o instanceof Treeitem || o instanceof Treechildren) collect((Component) o, l);
		}
	}

	private List<Treeitem> items() { return (List<Treeitem>) getItems(); }

	public int getItemCount() { return items().size(); }
	public boolean isMultiple() { return multiple; }
	public void setMultiple(boolean multiple) { this.multiple = multiple; }
	public boolean isCheckmark() { return checkmark; }
	public void setCheckmark(boolean checkmark) { this.checkmark = checkmark; }
	public int getRows() { return rows; }
	public void setRows(int rows) { this.rows = rows; }

	public Treeitem getSelectedItem() {
		for (Treeitem it : items()) if (it.isSelected()) return it;
		return null;
	}

	public Set getSelectedItems() {
		Set<Treeitem> s = new LinkedHashSet<>();
		for (Treeitem it : items()) if (it.isSelected()) s.add(it);
		return s;
	}

	public int getSelectedCount() { return getSelectedItems().size(); }

	public void selectItem(Treeitem item) { for (Treeitem it : items()) it.mark(it == item); }
	public void setSelectedItem(Treeitem item) { selectItem(item); }

	public void addItemToSelection(Treeitem item) {
		if (!multiple) selectItem(item);
		else if (item != null) item.mark(true);
	}

	public void removeItemFromSelection(Treeitem item) { if (item != null) item.mark(false); }

	public void toggleItemSelection(Treeitem item) {
		if (item.isSelected()) removeItemFromSelection(item); else addItemToSelection(item);
	}

	public void clearSelection() { selectItem(null); }
	public void selectAll() { if (multiple) for (Treeitem it : items()) it.mark(true); }

	public void takeClientData(Event event) {
		if (!event.getName().equals("onSelect") || event.getData() == null) return;
		List<Treeitem> l = items();
		clearSelection();
		for (String s : event.getData().toString().split(","))
			if (s.trim().length() > 0) addItemToSelection(l.get(Integer.parseInt(s.trim())));
	}

	protected String standInState() {
		StringBuilder b = new StringBuilder("selected=[");
		List<Treeitem> l = items();
		for (int i = 0, n = 0; i < l.size(); i++) if (l.get(i).isSelected()) b.append(n++ > 0 ? "," : "").append(i);
		return b.append("]").append(multiple ? " multiple" : "").toString();
	}
}
