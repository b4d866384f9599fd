/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

/** Looks a component up by a path of ids across ID spaces, e.g. "/topWnd/contents" or "//topPage/topWnd". */
public class Path {
	public static Component getComponent(String path) {
		Execution exec = Executions.getCurrent();
		Desktop desktop = exec != null ? exec.getDesktop() : null;
		if (desktop == null || path == null) return null;
		String p = path;
		Page page;
		if (p.startsWith("//")) {
			int j = p.indexOf('/', 2);
			page = desktop.getPage(j < 0 ? p.substring(2) : p.substring(2, j));
			p = j < 0 ? "" : p.substring(j);
		} else {
			page = desktop.getFirstPage();
		}
		if (page == null) return null;
		Component c = null;
		for (String id : p.split("/")) {
			if (id.length() == 0) continue;
			c = c == null ? page.getFellowIfAny(id) : c.getFellowIfAny(id);
			if (c == null) return null;
		}
		return c;
	}
}
