/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

/** The session of the current execution. */
public class Sessions {
	public static Session getCurrent() {
		Execution exec = Executions.getCurrent();
		return exec != null ? exec.getSession() : null;
	}
}
