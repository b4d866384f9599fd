/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** A bar of Menu and Menuitem children. */
public class Menubar extends XulElement {
	private String orient = "horizontal";
	private boolean autodrop;

	public Menubar() {}

	public String getOrient() { return orient; }
	public void setOrient(String orient) { this.orient = orient; }
	public boolean isAutodrop() { return autodrop; }
	public void setAutodrop(boolean autodrop) { this.autodrop = autodrop; }
}
