/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** A clickable area of an Imagemap. */
public class Area extends XulElement {
	private String shape, coords;

	public Area() {}
	public Area(String coords) { this.coords = coords; }

	public String getShape() { return shape; }
	public void setShape(String shape) { this.shape = shape; }
	public String getCoords() { return coords; }
	public void setCoords(String coords) { this.coords = coords; }

	protected String standInText() { return coords != null ? coords : getTooltiptext(); }
}
