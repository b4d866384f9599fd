/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zk.ui.http;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import com.obvilor.zk.ui.Session;

/** The UI session of an HTTP request. */
public class WebManager {
	public static Session getSession(ServletContext ctx, HttpServletRequest request) {
		return new Session(request.getSession());
	}
}
