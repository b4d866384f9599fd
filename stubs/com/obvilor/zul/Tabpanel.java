/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** The panel of the Tab at the same index. */
public class Tabpanel extends XulElement {
	public Tabpanel() {}

	public Tabbox getTabbox() { return getParent() == null ? null : (Tabbox) getParent().getParent(); }
	public int getIndex() { return getParent() == null ? -1 : getParent().getChildren().indexOf(this); }
	public boolean isSelected() { Tabbox b = getTabbox(); return b != null && b.getSelectedPanel() == this; }
}
