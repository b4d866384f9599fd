/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** The request being served for a desktop; rebound to each new request of that desktop. */
public class Execution {
	private volatile HttpServletRequest request;
	private Desktop desktop;

	public Execution(HttpServletRequest request) { this.request = request; }

	/** Binds this execution to the request now being served. */
	public void setRequest(HttpServletRequest request) { this.request = request; }

	void setDesktop(Desktop desktop) { this.desktop = desktop; }

	public Desktop getDesktop() { return desktop; }

	public Session getSession() { return new Session(request.getSession()); }

	/** The arg map of the createComponents call now building components (empty outside one). */
	public Map getArg() {
		Map m = Executions.currentArg();
		return m != null ? m : Collections.EMPTY_MAP;
	}

	public String getParameter(String name) { return request.getParameter(name); }
	public Map getParameterMap() { return request.getParameterMap(); }
	public Object getNativeRequest() { return request; }
	public String getContextPath() { return request.getContextPath(); }
	public String getLocalAddr() { return request.getLocalAddr(); }
	public String getServerName() { return request.getServerName(); }
	public String getRemoteAddr() { return request.getRemoteAddr(); }
	public String getRemoteName() { return request.getRemoteHost(); }
	public int getServerPort() { return request.getServerPort(); }

	/** Tells the user's client to go to another page: the reply names the new address. */
	public void sendRedirect(String uri) {
		if (uri != null && uri.startsWith("/")) uri = getContextPath() + uri;
		if (desktop != null) desktop.addNote("REDIRECT " + uri);
	}
}
