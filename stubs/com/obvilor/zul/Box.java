/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** Lays its children out in a row or a column. */
public class Box extends XulElement {
	private String orient = "vertical", spacing, align, pack, widths;

	public Box() {}

	public String getOrient() { return orient; }
	public void setOrient(String orient) { this.orient = orient; }
	public String getSpacing() { return spacing; }
	public void setSpacing(String spacing) { this.spacing = spacing; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }
	public String getPack() { return pack; }
	public void setPack(String pack) { this.pack = pack; }
	public String getWidths() { return widths; }
	public void setWidths(String widths) { this.widths = widths; }
}
