/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zk.ui.Component;
import com.obvilor.zul.impl.XulElement;

/** A row of a Listbox; its Listcell children hold the columns. */
public class Listitem extends XulElement {
	private Object value;
	private boolean selected, disabled;

	public Listitem() {}
	public Listitem(String label) { setLabel(label); }
	public Listitem(String label, Object value) { setLabel(label); this.value = value; }

	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }

	public Listbox getListbox() {
		Component p = getParent();
		return p instanceof Listbox ? (Listbox) p : null;
	}

	public int getIndex() { Listbox b = getListbox(); return b == null ? -1 : b.getIndexOfItem(this); }

	public boolean isSelected() { return selected; }

	public void setSelected(boolean selected) {
		Listbox b = getListbox();
		if (b == null) mark(selected);
		else if (selected) b.addItemToSelection(this);
		else b.removeItemFromSelection(this);
	}

	void mark(boolean selected) { this.selected = selected; }

	/** The label of the first cell. */
	public String getLabel() {
		Object c = getChildren().isEmpty() ? null : getChildren().get(0);
		return c instanceof Listcell ? ((Listcell) c).getLabel() : null;
	}

	public void setLabel(String label) {
		Object c = getChildren().isEmpty() ? null : getChildren().get(0);
		if (c instanceof Listcell) ((Listcell) c).setLabel(label);
		else appendChild(new Listcell(label));
	}

	public String getImage() {
		Object c = getChildren().isEmpty() ? null : getChildren().get(0);
		return c instanceof Listcell ? ((Listcell) c).getImage() : null;
	}

	public void setImage(String image) {
		if (getChildren().isEmpty()) appendChild(new Listcell());
		((Listcell) getChildren().get(0)).setImage(image);
	}

	protected String standInState() { return selected ? "selected" : null; }
}
