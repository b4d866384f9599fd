/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.obvilor.zul.impl.InputElement;

/** An input of dates, as text in its format (yyyy/MM/dd unless set). */
public class Datebox extends InputElement {
	private String format = "yyyy/MM/dd";

	public Datebox() {}
	public Datebox(Date value) { setValue(value); }

	public Date getValue() { return (Date) getTypedValue(); }
	public void setValue(Date value) { setTypedValue(value); }

	public String getFormat() { return format; }

	public void setFormat(String format) {
		Date d = getValue();
		this.format = format == null || format.length() == 0 ? "yyyy/MM/dd" : format;
		setValue(d);
	}

	protected Object fromText(String text) {
		if (text.trim().length() == 0) return null;
		try {
			SimpleDateFormat f = new SimpleDateFormat(format);
			f.setLenient(false);
			return f.parse(text.trim());
		} catch (ParseException e) {
			throw wrong("The date must be like " + format + ": " + text);
		}
	}

	protected String toText(Object value) { return value == null ? "" : new SimpleDateFormat(format).format((Date) value); }
}
