/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import javax.servlet.http.HttpSession;

/** The user's session; its attributes are those of the HTTP session. */
public class Session {
	private final HttpSession hs;

	public Session(HttpSession hs) { this.hs = hs; }

	public Object getAttribute(String name) { return hs.getAttribute(name); }
	public void setAttribute(String name, Object value) { hs.setAttribute(name, value); }
	public void removeAttribute(String name) { hs.removeAttribute(name); }
	public Object getNativeSession() { return hs; }
	public void invalidate() { hs.invalidate(); }
}
