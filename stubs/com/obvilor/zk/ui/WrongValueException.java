/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

/** A value the user typed into a component is not acceptable. */
public class WrongValueException extends UiException {
	private final Component comp;

	public WrongValueException(Component comp, String msg) {
		super(msg);
		this.comp = comp;
	}

	public WrongValueException(String msg) { this(null, msg); }

	public Component getComponent() { return comp; }
}
