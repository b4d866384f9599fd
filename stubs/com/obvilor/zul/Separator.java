/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** Space between components. */
public class Separator extends XulElement {
	private String spacing, orient = "horizontal";
	private boolean bar;

	public Separator() {}

	public String getSpacing() { return spacing; }
	public void setSpacing(String spacing) { this.spacing = spacing; }
	public String getOrient() { return orient; }
	public void setOrient(String orient) { this.orient = orient; }
	public boolean isBar() { return bar; }
	public void setBar(boolean bar) { this.bar = bar; }
}
