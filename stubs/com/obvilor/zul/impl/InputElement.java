/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul.impl;

import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;

/**
 * An input: its value is kept as the text the user typed; subclasses turn the text into
 * their value type (Textbox a String, Longbox a Long, Datebox a Date …).
 */
public class InputElement extends XulElement {
	private String text = "", name, constraint;
	private boolean readonly, disabled;
	private int cols, maxlength;

	public String getText() { return text; }

	public void setText(String text) {
		text = text == null ? "" : text;
		fromText(text);
		this.text = text;
	}

	/** Checks that text fits the value type; throws WrongValueException if it doesn't. */
	protected Object fromText(String text) { return text; }

	/** Turns a value into text. */
	protected String toText(Object value) { return value == null ? "" : value.toString(); }

	/** The value of the text; WrongValueException if it doesn't convert. */
	protected Object getTypedValue() { return fromText(text); }

	protected void setTypedValue(Object value) { text = toText(value); }

	public Object getRawValue() { return getTypedValue(); }
	public void setRawValue(Object value) { setTypedValue(value); }
	public boolean isReadonly() { return readonly; }
	public void setReadonly(boolean readonly) { this.readonly = readonly; }
	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }
	public int getCols() { return cols; }
	public void setCols(int cols) { this.cols = cols; }
	public int getMaxlength() { return maxlength; }
	public void setMaxlength(int maxlength) { this.maxlength = maxlength; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getConstraint() { return constraint; }
	public void setConstraint(String constraint) { this.constraint = constraint; }

	/** Selects the whole text: nothing to show here. */
	public void select() {}

	/** onChange/onChanging carry the text the user typed. */
	public void takeClientData(Event event) {
		if (event.getData() != null && (event.getName().equals("onChange") || event.getName().equals("onChanging")))
			setText(event.getData().toString());
	}

	protected String standInText() { return text; }

	protected String standInState() { return readonly ? "readonly" : disabled ? "disabled" : null; }

	protected WrongValueException wrong(String msg) { return new WrongValueException(this, msg); }
}
