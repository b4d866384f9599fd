/*
 * Holds the window for a user named by the "userid" request parameter and keeps that user in the
 * session. The constructor looks the user up through the base DAO and stores the user id as
 * "username" and the user object as "userinfo" in the session. A repeating timer on the window
 * writes the same two attributes again. onCreate registers a client-info listener that records the
 * desktop offsets and size in the public fields and then resizes the window to that size.
 */
package obvilor.system.mi;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.ClientInfoEvent;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Timer;
import com.obvilor.zul.Window;

import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.util.Util;

import java.util.List;

public class MiPage extends Window
{
  /**
   * The offset and size fields hold the last values reported by a client-info event and stay 0
   * until one arrives.
   */
  public int xoffset;
  public int yoffset;
  public int desktopHeight;
  public int desktopWidth;
  public String userid;
  /**
   * Set only when the lookup returns exactly one row; otherwise it stays null and the timer writes
   * nothing.
   */
  public Ibsusers ibsuser;
  
  public MiPage()
  {
    setLeft("0px");
    setTop("0px");
    IBOBaseDao baseDao = IBOSrvUtil.getBaseDao();
    Execution execution = Executions.getCurrent();
    userid = execution.getParameter("userid");
	if (Util.isNotNull(userid)) {
		Session session = execution.getDesktop().getSession();
		// Single quotes are doubled before the id goes into the where text, so O'Neil becomes
		// 'O''Neil'.
		List userList = baseDao.findWithQuery(Ibsusers.class, "userid='" + userid.replace("'", "''") + "'", "");
		// Zero or several matching rows leave the session unchanged.
		if (userList.size() == 1) {
			ibsuser = (Ibsusers) userList.get(0);
			session.setAttribute("username", ibsuser.getUserid());
			session.setAttribute("userinfo", ibsuser);
		}
    }
	
    // periodically refresh the session's user attributes
    Timer tmr = new Timer();
    appendChild(tmr);
    // 1500000 ms is 25 minutes between runs.
    tmr.setDelay(1500000);
    tmr.setRepeats(true);
    tmr.addEventListener("onTimer", new EventListener()
      {
        public void onEvent(Event event) {
          {
            Session session = getDesktop().getSession();
            // The check reads the field the constructor set, so a page opened without a matched
            // user never touches the session here.
            if (ibsuser != null) {
              session.setAttribute("username", ibsuser.getUserid());
              session.setAttribute("userinfo", ibsuser);
            }
          }
        }
        
        public boolean isAsap() { 
          return false; 
        }
      });
    tmr.start();
  }
  
  public void onCreate() {
    // The window is sized only after the client reports its desktop info, not at creation.
    addEventListener("onClientInfo", new ClientInfo());
  }
  
  /**
   * Only the width and height are used, in pixels, so a 1024 by 768 desktop gives width "1024px"
   * and height "768px", with vertical scrolling for overflow.
   */
  public void resetScreen(int xoffset, int yoffset, int desktopWidth, int desktopHeight) {
    setStyle("overflow-y:auto;margin:0px;padding:0px");
    setHeight(desktopHeight + "px");
    setWidth(desktopWidth + "px");
  }
  
  public int getXoffset() {
    return xoffset;
  }
  
  public void setXoffset(int xoffset) {
    this.xoffset = xoffset;
  }
  
  public int getYoffset() {
    return yoffset;
  }
  
  public void setYoffset(int yoffset) {
    this.yoffset = yoffset;
  }
  
  public int getDesktopHeight() {
    return desktopHeight;
  }
  
  public void setDesktopHeight(int desktopHeight) {
    this.desktopHeight = desktopHeight;
  }
  
  public int getDesktopWidth() {
    return desktopWidth;
  }
  
  public void setDesktopWidth(int desktopWidth) {
    this.desktopWidth = desktopWidth;
  }
  
  private class ClientInfo
    implements EventListener
  {
    public ClientInfo() {}
    
    public void onEvent(Event event) throws UiException
    {
      // Any failure, such as an event that is not a ClientInfoEvent, is printed and swallowed, so
      // the fields may be partly updated.
      try {
        ClientInfoEvent evt = (ClientInfoEvent)event;
        xoffset = evt.getDesktopXOffset();
        yoffset = evt.getDesktopYOffset();
        desktopHeight = evt.getDesktopHeight();
        desktopWidth = evt.getDesktopWidth();
        resetScreen(xoffset, yoffset, desktopWidth, desktopHeight);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    public boolean isAsap()
    {
      return true;
    }
  }
}
