/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.List;

import com.obvilor.zk.ui.event.Event;

/** A text input with a list of items (Comboitem children) to choose from; choosing one sets the text to its label. */
public class Combobox extends Textbox {
	private boolean autodrop, autocomplete = true, buttonVisible = true;
	private Comboitem selected;

	public Combobox() {}
	public Combobox(String value) { super(value); }

	public boolean isAutodrop() { return autodrop; }
	public void setAutodrop(boolean autodrop) { this.autodrop = autodrop; }
	public boolean isAutocomplete() { return autocomplete; }
	public void setAutocomplete(boolean autocomplete) { this.autocomplete = autocomplete; }
	public boolean isButtonVisible() { return buttonVisible; }
	public void setButtonVisible(boolean visible) { this.buttonVisible = visible; }

	public List getItems() { return getChildren(); }
	public int getItemCount() { return getChildren().size(); }
	public Comboitem getItemAtIndex(int i) { return (Comboitem) getChildren().get(i); }

	public Comboitem appendItem(String label) {
		Comboitem item = new Comboitem(label);
		appendChild(item);
		return item;
	}

	/** The item chosen, or else the item whose label is the text, or null. */
	public Comboitem getSelectedItem() {
		if (selected != null && selected.getParent() == this && selected.getLabel().equals(getText())) return selected;
		for (Object o : getChildren())
			if (((Comboitem) o).getLabel().equals(getText())) return (Comboitem) o;
		return null;
	}

	public void setSelectedItem(Comboitem item) {
		selected = item;
		setText(item == null ? "" : item.getLabel());
	}

	public int getSelectedIndex() { Comboitem i = getSelectedItem(); return i == null ? -1 : getChildren().indexOf(i); }
	public void setSelectedIndex(int i) { setSelectedItem(i < 0 ? null : getItemAtIndex(i)); }

	/** onSelect carries the index of the item chosen. */
	public void takeClientData(Event event) {
		if (event.getName().equals("onSelect") && event.getData() != null) setSelectedIndex(Integer.parseInt(event.getData().toString().trim()));
		else super.takeClientData(event);
	}

	protected String standInState() {
		StringBuilder b = new StringBuilder("items=[");
		for (Object o : getChildren()) b.append(b.length() > 7 ? "|" : "").append(((Comboitem) o).getLabel());
		String s = super.standInState();
		return b.append(']').append(s == null ? "" : " " + s).toString();
	}
}
