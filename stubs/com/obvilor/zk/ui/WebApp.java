/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import javax.servlet.ServletContext;

/** The web application: a thin face of the servlet context. */
public class WebApp {
	private final ServletContext ctx;

	public WebApp(ServletContext ctx) { this.ctx = ctx; }

	public Object getNativeContext() { return ctx; }
	public String getRealPath(String path) { return ctx.getRealPath(path); }
}
