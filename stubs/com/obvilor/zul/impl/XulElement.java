/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul.impl;

import com.obvilor.zk.ui.Component;

/** Base of the page elements: style, size, place, tooltip and context menu (kept, not drawn). */
public class XulElement extends Component {
	private String style, sclass, width, height, left, top, tooltiptext, context, popup, mold = "default";
	private boolean vflex;

	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getSclass() { return sclass; }
	public void setSclass(String sclass) { this.sclass = sclass; }
	public void setClass(String sclass) { this.sclass = sclass; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getLeft() { return left; }
	public void setLeft(String left) { this.left = left; }
	public String getTop() { return top; }
	public void setTop(String top) { this.top = top; }
	public String getTooltiptext() { return tooltiptext; }
	public void setTooltiptext(String tooltiptext) { this.tooltiptext = tooltiptext; }
	public String getContext() { return context; }
	public void setContext(String context) { this.context = context; }
	public String getPopup() { return popup; }
	public void setPopup(String popup) { this.popup = popup; }
	public String getMold() { return mold; }
	public void setMold(String mold) { this.mold = mold; }
	public boolean isVflex() { return vflex; }
	public void setVflex(boolean vflex) { this.vflex = vflex; }

	/** The element's own attributes as name="value" pairs (what a page would carry). */
	public String getOuterAttrs() {
		StringBuilder b = new StringBuilder(" id=\"").append(getUuid()).append('"');
		if (style != null) b.append(" style=\"").append(style).append('"');
		if (sclass != null) b.append(" class=\"").append(sclass).append('"');
		return b.toString();
	}

	/** The click handling to add to the attributes: null when nothing handles onClick. */
	protected String getAllOnClickAttrs(boolean ignoreOnClick) {
		return !ignoreOnClick && isListenerAvailable("onClick") ? " onClick=\"true\"" : null;
	}

	/** A project's own widget that loads an address (a getSrc() of its class, e.g. a chart's data URL) lists it; else its label. */
	protected String standInText() {
		try {
			String src = (String) getClass().getMethod("getSrc").invoke(this);
			if (src != null) return src;
		} catch (ReflectiveOperationException e) {
		}
		return super.standInText();
	}

	/** Nothing has the focus in a listing. */
	public boolean focus() { return true; }
}
