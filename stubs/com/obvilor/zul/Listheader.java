/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A column head of a Listbox; the user sorts by it with onSort. */
public class Listheader extends LabelImageElement {
	private String sortDirection = "natural", align;
	private int maxlength;

	public Listheader() {}
	public Listheader(String label) { setLabel(label); }
	public Listheader(String label, String image) { setLabel(label); setImage(image); }

	public Listbox getListbox() {
		com.obvilor.zk.ui.Component p = getParent();
		return p == null || !(p.getParent() instanceof Listbox) ? null : (Listbox) p.getParent();
	}

	public int getColumnIndex() { return getParent() == null ? -1 : getParent().getChildren().indexOf(this); }
	public String getSortDirection() { return sortDirection; }
	public void setSortDirection(String sortDirection) { this.sortDirection = sortDirection; }
	public int getMaxlength() { return maxlength; }
	public void setMaxlength(int maxlength) { this.maxlength = maxlength; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }

	/** Sorts the items by the labels of this column, ascending, then descending on the next call. */
	public void onSort() {
		Listbox box = getListbox();
		if (box == null) return;
		final int col = getColumnIndex();
		final boolean asc = !"ascending".equals(sortDirection);
		java.util.List<Listitem> items = new java.util.ArrayList<Listitem>(box.getItems());
		items.sort((a, b) -> {
			int r = cell(a, col).compareTo(cell(b, col));
			return asc ? r : -r;
		});
		for (Listitem it : items) box.appendChild(it);
		Listfoot foot = box.getListfoot();
		if (foot != null) box.appendChild(foot);
		sortDirection = asc ? "ascending" : "descending";
	}

	private static String cell(Listitem it, int col) {
		Object c = col < it.getChildren().size() ? it.getChildren().get(col) : null;
		return c instanceof Listcell ? ((Listcell) c).getLabel() : "";
	}
}
