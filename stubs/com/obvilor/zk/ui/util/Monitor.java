/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zk.ui.util;

import java.util.List;

import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Session;

/** Told when sessions and desktops come and go, and around each update. */
public interface Monitor {
	void sessionCreated(Session session);
	void sessionDestroyed(Session session);
	void desktopCreated(Desktop desktop);
	void desktopDestroyed(Desktop desktop);
	void beforeUpdate(Desktop desktop, List requests);
	void afterUpdate(Desktop desktop);
}
