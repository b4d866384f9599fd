/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zk.ui.ext;

/** A component that wants a call once it and its children have been built from a page. */
public interface AfterCompose {
	void afterCompose();
}
