/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** A text shown on the page. */
public class Label extends XulElement {
	private String value = "";
	private boolean multiline, pre;
	private int maxlength;

	public Label() {}
	public Label(String value) { setValue(value); }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value == null ? "" : value; }
	public boolean isMultiline() { return multiline; }
	public void setMultiline(boolean multiline) { this.multiline = multiline; }
	public boolean isPre() { return pre; }
	public void setPre(boolean pre) { this.pre = pre; }
	public int getMaxlength() { return maxlength; }
	public void setMaxlength(int maxlength) { this.maxlength = maxlength; }

	protected String standInText() { return value; }
}
