/*
 * Implements the framework's session and desktop monitor callbacks with empty bodies, so session
 * and desktop creation, destruction and updates trigger no action here.
 */
package obvilor.system;

import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.util.Monitor;

import java.util.List;

public class SessionMon implements Monitor{

  public void sessionCreated(Session session) {

  }

  public void sessionDestroyed(Session session) {

  }

  public void desktopCreated(Desktop desktop) {

  }

  public void desktopDestroyed(Desktop desktop) {
  }

  public void beforeUpdate(Desktop desktop, List list) {

  }

  public void afterUpdate(Desktop desktop) {

  }
  public SessionMon() {
  }
}
