/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A button; the user clicks it with onClick. */
public class Button extends LabelImageElement {
	private String href;

	public Button() {}
	public Button(String label) { setLabel(label); }
	public Button(String label, String image) { setLabel(label); setImage(image); }

	public String getHref() { return href; }
	public void setHref(String href) { this.href = href; }
}
