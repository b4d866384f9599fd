/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.LabelImageElement;

/** A check box; onCheck carries checked true or false. */
public class Checkbox extends LabelImageElement {
	private boolean checked;
	private String name;

	public Checkbox() {}
	public Checkbox(String label) { setLabel(label); }

	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public void takeClientData(Event event) {
		if (event.getName().equals("onCheck"))
			setChecked(event.getData() == null ? !checked : !"false".equals(event.getData().toString()));
	}

	protected String standInState() { return (checked ? "checked" : "unchecked") + (isDisabled() ? " disabled" : ""); }
}
