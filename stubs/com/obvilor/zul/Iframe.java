/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.util.media.Media;
import com.obvilor.zul.impl.XulElement;

/** An inner frame showing an address (src) or a content (a report, a file to download). */
public class Iframe extends XulElement {
	private String src, name, align, scrolling;
	private Media content;

	public Iframe() {}
	public Iframe(String src) { setSrc(src); }

	public String getSrc() { return src; }
	public void setSrc(String src) { this.src = src; content = null; }
	public Media getContent() { return content; }
	public void setContent(Media content) { this.content = content; src = null; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }
	public String getScrolling() { return scrolling; }
	public void setScrolling(String scrolling) { this.scrolling = scrolling; }

	protected String standInText() { return src != null ? src : content != null ? "(" + content.getName() + ", " + content.getContentType() + ")" : null; }
}
