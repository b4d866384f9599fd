/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.InputElement;

/** An input of numbers with decimals. */
public class Doublebox extends InputElement {
	public Doublebox() {}

	public Double getValue() { return (Double) getTypedValue(); }
	public void setValue(Double value) { setTypedValue(value); }
	public double doubleValue() { Double v = getValue(); return v == null ? 0 : v; }

	protected Object fromText(String text) {
		if (text.trim().length() == 0) return null;
		try { return Double.valueOf(text.trim()); } catch (NumberFormatException e) { throw wrong("Only numbers: " + text); }
	}
}
