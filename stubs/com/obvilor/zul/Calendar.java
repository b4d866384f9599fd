/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.impl.XulElement;

/** A month calendar; onChange carries the date chosen (yyyy-MM-dd). */
public class Calendar extends XulElement {
	private Date value = new Date();
	private boolean compact;

	public Calendar() {}
	public Calendar(Date value) { this.value = value; }

	public Date getValue() { return value; }
	public void setValue(Date value) { this.value = value; }
	public boolean isCompact() { return compact; }
	public void setCompact(boolean compact) { this.compact = compact; }

	public void takeClientData(Event event) {
		if (event.getName().equals("onChange") && event.getData() != null)
			value = (Date) com.obvilor.lang.Classes.coerce(Date.class, event.getData());
	}

	protected String standInText() { return value == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(value); }
}
