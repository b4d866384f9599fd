/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.lang;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Reflection helpers: method names of properties, and value conversion. */
public class Classes {
	/** toMethodName("name", "get") gives "getName". */
	public static String toMethodName(String property, String prefix) {
		if (property == null || property.length() == 0) return prefix;
		return prefix + Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}

	/** Converts val to an instance of cls (strings, numbers, booleans, dates); null stays null. */
	public static Object coerce(Class cls, Object val) {
		if (val == null) {
			if (cls == boolean.class) return Boolean.FALSE;
			if (cls.isPrimitive()) return coerce(cls, "0");
			return null;
		}
		if (cls.isInstance(val)) return val;
		if (cls == String.class) return val instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) val) : val.toString();
		String s = val.toString().trim();
		try {
			if (cls == int.class || cls == Integer.class) return s.length() == 0 ? nullOr(cls, 0) : Integer.valueOf(new BigDecimal(s).intValue());
			if (cls == long.class || cls == Long.class) return s.length() == 0 ? nullOr(cls, 0L) : Long.valueOf(new BigDecimal(s).longValue());
			if (cls == double.class || cls == Double.class) return s.length() == 0 ? nullOr(cls, 0d) : Double.valueOf(s);
			if (cls == float.class || cls == Float.class) return s.length() == 0 ? nullOr(cls, 0f) : Float.valueOf(s);
			if (cls == short.class || cls == Short.class) return s.length() == 0 ? nullOr(cls, (short) 0) : Short.valueOf(s);
			if (cls == BigDecimal.class) return s.length() == 0 ? null : new BigDecimal(s);
			if (cls == boolean.class || cls == Boolean.class) return Boolean.valueOf(s.equals("true") || s.equals("1"));
			if (Date.class.isAssignableFrom(cls)) {
				if (s.length() == 0) return null;
				return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
			}
			if (cls == String[].class) return s.split(",");
			if (cls == Object.class) return val;
		} catch (Exception e) {
			throw new ClassCastException("Can't convert \"" + s + "\" to " + cls.getName());
		}
		throw new ClassCastException("Can't convert " + val.getClass().getName() + " to " + cls.getName());
	}

	private static Object nullOr(Class cls, Object zero) { return cls.isPrimitive() ? zero : null; }
}
