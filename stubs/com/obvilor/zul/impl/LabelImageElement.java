/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul.impl;

/** An element with a label and an image. */
public class LabelImageElement extends XulElement {
	private String label = "", image;
	private boolean disabled;

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label == null ? "" : label; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getSrc() { return image; }
	public void setSrc(String src) { this.image = src; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }

	protected String standInText() { return label; }
}
