/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.InputElement;

/** A text input. */
public class Textbox extends InputElement {
	private String type = "text";
	private int rows = 1;

	public Textbox() {}
	public Textbox(String value) { setValue(value); }

	public String getValue() { return getText(); }
	public void setValue(String value) { setText(value); }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public int getRows() { return rows; }
	public void setRows(int rows) { this.rows = rows; }

	protected String standInText() { return "password".equals(type) ? "***" : getText(); }
}
