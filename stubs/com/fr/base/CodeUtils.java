/*
 * Stand-in for the report engine's CodeUtils (outside code, not served by any registry).
 * Only what the project calls: cjkEncode, which makes a parameter value safe to pass in a
 * report URL. IBSServer takes report version 2 when this class loads.
 */
package com.fr.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodeUtils {

	public static String cjkEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
