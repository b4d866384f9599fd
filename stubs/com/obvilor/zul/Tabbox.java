/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.XulElement;

/** Tabs and their panels; one tab is selected; onSelect carries the index of the tab chosen. */
public class Tabbox extends XulElement {
	private Tab selected;
	private String orient = "horizontal";

	public Tabbox() {}

	public Tabs getTabs() {
		for (Object o : getChildren()) if (o instanceof Tabs) return (Tabs) o;
		return null;
	}

	public Tabpanels getTabpanels() {
		for (Object o : getChildren()) if (o instanceof Tabpanels) return (Tabpanels) o;
		return null;
	}

	public String getOrient() { return orient; }
	public void setOrient(String orient) { this.orient = orient; }

	/** The tab selected: the one chosen if still here, else the first. */
	public Tab getSelectedTab() {
		Tabs tabs = getTabs();
		if (tabs == null || tabs.getChildren().isEmpty()) return null;
		if (selected == null || selected.getParent() != tabs) selected = (Tab) tabs.getChildren().get(0);
		return selected;
	}

	public void setSelectedTab(Tab tab) { selected = tab; }

	public int getSelectedIndex() { Tab t = getSelectedTab(); return t == null ? -1 : t.getIndex(); }

	public void setSelectedIndex(int i) { setSelectedTab((Tab) getTabs().getChildren().get(i)); }

	public Tabpanel getSelectedPanel() { Tab t = getSelectedTab(); return t == null ? null : t.getLinkedPanel(); }

	public void setSelectedPanel(Tabpanel panel) { setSelectedIndex(panel.getIndex()); }

	/** The tabbox sends onCreate to its page code; nothing to do of its own. */
	public void onCreate() {}

	public void takeClientData(Event event) {
		if (event.getName().equals("onSelect") && event.getData() != null) setSelectedIndex(Integer.parseInt(event.getData().toString().trim()));
	}

	protected String standInState() { return "selected=" + getSelectedIndex(); }
}
