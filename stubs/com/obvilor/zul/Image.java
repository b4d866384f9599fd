/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** A picture: by address (src) or by content. */
public class Image extends XulElement {
	private String src, align, hspace, vspace;
	private com.obvilor.image.Image content;

	public Image() {}
	public Image(String src) { setSrc(src); }

	public String getSrc() { return src; }
	public void setSrc(String src) { this.src = src; content = null; }
	public com.obvilor.image.Image getContent() { return content; }
	public void setContent(com.obvilor.image.Image content) { this.content = content; src = null; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }

	protected String standInText() { return src != null ? src : content != null ? "(" + content.getName() + ")" : null; }
}
