/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.ArrayList;
import java.util.List;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.XulElement;

/** A group of Radio choices, anywhere below it; onCheck carries the index of the one chosen. */
public class Radiogroup extends XulElement {
	private String orient = "horizontal";

	public Radiogroup() {}

	public String getOrient() { return orient; }
	public void setOrient(String orient) { this.orient = orient; }

	public List<Radio> getItems() {
		List<Radio> l = new ArrayList<>();
		collect(this, l);
		return l;
	}

	private static void collect(Component c, List<Radio> l) {
		for (Object o : c.getChildren()) {
			if (o instanceof Radio) l.add((Radio) o);
			else if (!(o instanceof Radiogroup)) collect((Component) o, l);
		}
	}

	public int getItemCount() { return getItems().size(); }
	public Radio getItemAtIndex(int i) { return getItems().get(i); }

	public Radio getSelectedItem() {
		for (Radio r : getItems()) if (r.isChecked()) return r;
		return null;
	}

	public int getSelectedIndex() { return getItems().indexOf(getSelectedItem()); }

	public void setSelectedIndex(int i) {
		if (i < 0) { for (Radio r : getItems()) r.uncheck(); }
		else getItemAtIndex(i).setChecked(true);
	}

	public void setSelectedItem(Radio r) {
		if (r == null) setSelectedIndex(-1); else r.setChecked(true);
	}

	public void takeClientData(Event event) {
		if ((event.getName().equals("onCheck") || event.getName().equals("onSelect")) && event.getData() != null)
			setSelectedIndex(Integer.parseInt(event.getData().toString().trim()));
	}

	protected String standInState() { return "selected=" + getSelectedIndex(); }
}
