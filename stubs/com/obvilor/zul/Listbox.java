/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.XulElement;

/**
 * A list of Listitem rows under an optional Listhead and Listfoot; single or multiple selection.
 * onSelect carries the index (or the comma-separated indexes) of the items chosen.
 */
public class Listbox extends XulElement {
	private boolean multiple, checkmark, readonly;
	private int pageSize = 10, rows;

	public Listbox() {}

	/** The items, live: removing from this list takes the item off the listbox. */
	public List getItems() {
		return new AbstractList() {
			public Object get(int i) { return items().get(i); }
			public int size() { return items().size(); }
			public Object remove(int i) { Listitem it = items().get(i); it.detach(); return it; }
		};
	}

	private List<Listitem> items() {
		List<Listitem> l = new ArrayList<>();
		for (Object o : getChildren()) if (o instanceof Listitem) l.add((Listitem) o);
		return l;
	}

	public int getItemCount() { return items().size(); }
	public Listitem getItemAtIndex(int i) { List<Listitem> l = items(); return i >= 0 && i < l.size() ? l.get(i) : null; }
	public int getIndexOfItem(Listitem item) { return items().indexOf(item); }

	public Listitem appendItem(String label, String value) {
		Listitem item = new Listitem(label, value);
		appendChild(item);
		return item;
	}

	public Listitem removeItemAt(int i) { Listitem it = getItemAtIndex(i); if (it != null) it.detach(); return it; }

	public Listhead getListhead() {
		for (Object o : getChildren()) if (o instanceof Listhead) return (Listhead) o;
		return null;
	}

	public Listfoot getListfoot() {
		for (Object o : getChildren()) if (o instanceof Listfoot) return (Listfoot) o;
		return null;
	}

	public boolean isMultiple() { return multiple; }

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
		if (!multiple) {
			Listitem first = getSelectedItem();
			for (Listitem it : items()) if (it != first) it.mark(false);
		}
	}

	public boolean isCheckmark() { return checkmark; }
	public void setCheckmark(boolean checkmark) { this.checkmark = checkmark; }
	public boolean isReadonly() { return readonly; }
	public void setReadonly(boolean readonly) { this.readonly = readonly; }
	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public int getRows() { return rows; }
	public void setRows(int rows) { this.rows = rows; }

	public Listitem getSelectedItem() {
		for (Listitem it : items()) if (it.isSelected()) return it;
		return null;
	}

	public Set getSelectedItems() {
		Set<Listitem> s = new LinkedHashSet<>();
		for (Listitem it : items()) if (it.isSelected()) s.add(it);
		return s;
	}

	public int getSelectedCount() { return getSelectedItems().size(); }
	public int getSelectedIndex() { return items().indexOf(getSelectedItem()); }

	public void setSelectedIndex(int i) { selectItem(getItemAtIndex(i)); }
	public void setSelectedItem(Listitem item) { selectItem(item); }

	/** Selects only this item (null clears the selection). */
	public void selectItem(Listitem item) {
		for (Listitem it : items()) it.mark(it == item);
	}

	public void addItemToSelection(Listitem item) {
		if (!multiple) selectItem(item);
		else if (item != null) item.mark(true);
	}

	public void removeItemFromSelection(Listitem item) { if (item != null) item.mark(false); }

	public void toggleItemSelection(Listitem item) {
		if (item.isSelected()) removeItemFromSelection(item); else addItemToSelection(item);
	}

	public void clearSelection() { selectItem(null); }

	public void selectAll() { if (multiple) for (Listitem it : items()) it.mark(true); }

	public void takeClientData(Event event) {
		if (!event.getName().equals("onSelect") || event.getData() == null) return;
		clearSelection();
		for (String s : event.getData().toString().split(","))
			if (s.trim().length() > 0) addItemToSelection(getItemAtIndex(Integer.parseInt(s.trim())));
	}

	protected String standInState() {
		StringBuilder b = new StringBuilder("selected=[");
		List<Listitem> l = items();
		for (int i = 0, n = 0; i < l.size(); i++) if (l.get(i).isSelected()) b.append(n++ > 0 ? "," : "").append(i);
		return b.append("]").append(multiple ? " multiple" : "").toString();
	}
}
