/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** An item of a Combobox. */
public class Comboitem extends LabelImageElement {
	private String description;
	private Object value;

	public Comboitem() {}
	public Comboitem(String label) { setLabel(label); }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
}
