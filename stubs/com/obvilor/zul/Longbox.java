/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.InputElement;

/** An input of whole numbers. */
public class Longbox extends InputElement {
	public Longbox() {}

	public Long getValue() { return (Long) getTypedValue(); }
	public void setValue(Long value) { setTypedValue(value); }
	public long longValue() { Long v = getValue(); return v == null ? 0 : v; }

	protected Object fromText(String text) {
		if (text.trim().length() == 0) return null;
		try { return Long.valueOf(text.trim()); } catch (NumberFormatException e) { throw wrong("Only whole numbers: " + text); }
	}
}
