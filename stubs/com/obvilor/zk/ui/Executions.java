/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/** The current execution of the calling thread, and the building of components from .xul pages. */
public class Executions {
	private static final ThreadLocal<Execution> CURRENT = new ThreadLocal<>();
	private static final ThreadLocal<Deque<Map>> ARGS = ThreadLocal.withInitial(ArrayDeque::new);

	public static Execution getCurrent() { return CURRENT.get(); }

	public static void setCurrent(Execution exec) {
		if (exec == null) CURRENT.remove(); else CURRENT.set(exec);
	}

	static Map currentArg() { return ARGS.get().peek(); }

	/**
	 * Builds the components of a .xul page of the web app under parent (or as new roots of the
	 * current page when parent is null); arg is what getArg() returns while they are built.
	 * Returns the first component built.
	 */
	public static Component createComponents(String uri, Component parent, Map arg) {
		Execution exec = getCurrent();
		if (exec == null || exec.getDesktop() == null) throw new UiException("No current execution");
		Desktop desktop = exec.getDesktop();
		Page page = parent != null && parent.getPage() != null ? parent.getPage() : desktop.getFirstPage();
		ARGS.get().push(arg != null ? arg : new java.util.HashMap());
		try {
			return new XulReader(desktop, page).build(uri, parent);
		} finally {
			ARGS.get().pop();
		}
	}

	public static void sendRedirect(String uri) {
		Execution exec = getCurrent();
		if (exec != null) exec.sendRedirect(uri);
	}
}
