/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** A text input with a popup (Bandpopup child) the user can open. */
public class Bandbox extends Textbox {
	private boolean open, autodrop;

	public Bandbox() {}
	public Bandbox(String value) { super(value); }

	public boolean isAutodrop() { return autodrop; }
	public void setAutodrop(boolean autodrop) { this.autodrop = autodrop; }
	public void open() { open = true; }
	public void close() { open = false; }
	public boolean isOpen() { return open; }

	public Bandpopup getDropdown() {
		for (Object o : getChildren()) if (o instanceof Bandpopup) return (Bandpopup) o;
		return null;
	}

	public void takeClientData(com.obvilor.zk.ui.event.Event event) {
		if (event.getName().equals("onOpen")) open = event.getData() == null || !"false".equals(event.getData());
		else super.takeClientData(event);
	}

	protected String standInState() {
		String s = super.standInState();
		return open ? (s == null ? "open" : s + " open") : s;
	}
}
