/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A tab of a Tabbox; the user selects it with onSelect. */
public class Tab extends LabelImageElement {
	private boolean closable;

	public Tab() {}
	public Tab(String label) { setLabel(label); }
	public Tab(String label, String image) { setLabel(label); setImage(image); }

	public Tabbox getTabbox() { return getParent() == null ? null : (Tabbox) getParent().getParent(); }
	public int getIndex() { return getParent() == null ? -1 : getParent().getChildren().indexOf(this); }
	public boolean isClosable() { return closable; }
	public void setClosable(boolean closable) { this.closable = closable; }

	public boolean isSelected() { Tabbox b = getTabbox(); return b != null && b.getSelectedTab() == this; }

	public void setSelected(boolean selected) {
		Tabbox b = getTabbox();
		if (selected && b != null) b.setSelectedTab(this);
	}

	/** The panel at the same index. */
	public Tabpanel getLinkedPanel() {
		Tabbox b = getTabbox();
		Tabpanels ps = b == null ? null : b.getTabpanels();
		int i = getIndex();
		return ps == null || i < 0 || i >= ps.getChildren().size() ? null : (Tabpanel) ps.getChildren().get(i);
	}

	/** Closing a tab takes it and its panel off. */
	public void onClose() {
		Tabpanel p = getLinkedPanel();
		if (p != null) p.detach();
		detach();
	}

	public void takeClientData(com.obvilor.zk.ui.event.Event event) {
		if (event.getName().equals("onSelect")) setSelected(true);
	}

	protected String standInState() { return isSelected() ? "selected" : null; }
}
