/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** The items of a Menu, or a context menu. */
public class Menupopup extends XulElement {
	public Menupopup() {}

	public void open(com.obvilor.zk.ui.Component ref) { setVisible(true); }
	public void close() {}
}
