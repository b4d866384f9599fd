/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zk.ui.sys;

import java.util.Locale;

import com.obvilor.zk.ui.Session;

/** Gives the locale of a session. */
public interface LocaleProvider {
	Locale getLocale(Session session);
}
