/*
 * Tracks a user's login state by reacting to being bound to and unbound from an HTTP session. On
 * bind it reads the "userinfo" session attribute, updates or creates that user's Ibssession row as
 * "在线" with login time, password and session id, and records the HTTP session in the server's
 * online-sessions map under the user id. On unbind it uses the user given to the constructor,
 * marks the row "注销" with a logout time and empty session id, and removes the user from the online
 * map, unless the server reports it is being destroyed. Persistence and remote errors are printed
 * and not rethrown.
 */
package obvilor.system;

import obvilor.domain.ibs.Ibssession;
import obvilor.domain.user.Ibsusers;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * 用户登录会话，绑定或解除绑定时记录登录状态
 */

public class UserSession implements HttpSessionBindingListener {

  /**
   * Used only on unbind; binding reads the user from the session attribute instead.
   */
  Ibsusers curUser = null;
  /**
   * constructor
   * @param userObj Ibsusers
   */
  public UserSession(Ibsusers userObj) {
    curUser = userObj;
  }


  public void valueBound(HttpSessionBindingEvent e) {
    // "userinfo" must already be set on the session before this object is bound, otherwise nothing
    // is recorded.
    Ibsusers userObj = (Ibsusers) e.getSession().getAttribute("userinfo");
    // 保存用户登录信息
    IBOBaseDao dao = IBOSrvUtil.getBaseDao();
    if (userObj != null) {
      List lst = dao.findWithQuery(Ibssession.class,"userid='"+userObj.getUserid()+"'");
      // Only the first matching row is updated, even if several exist for this user.
      if (lst.size()>0) {
        Ibssession sessionob = (Ibssession)lst.get(0);
        sessionob.setStatus("在线");
        sessionob.setLogintime(new Date());
        sessionob.setPassword(userObj.getPassword());
        sessionob.setSessionid(e.getSession().getId());
        try {
          dao.updateObject(sessionob);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        // A user with no row yet gets one created, which also sets loginid and userid.
        Ibssession sessionob = new Ibssession();
        sessionob.setLoginid(userObj.getLoginid());
        sessionob.setUserid(userObj.getUserid());
        sessionob.setStatus("在线");
        sessionob.setLogintime(new Date());
        sessionob.setPassword(userObj.getPassword());
        sessionob.setSessionid(e.getSession().getId());
        try {
          dao.saveObject(sessionob);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      try {
        // Keyed by user id, so a later login of the same user replaces the earlier session in the
        // map.
        IBSServer.getIBSServer().getOnlineSessions().put(userObj.getUserid(),
          e.getSession());
      } catch (RemoteException ex) {
        ex.printStackTrace();
      }
    }

  }

  public void valueUnbound(HttpSessionBindingEvent e) {
    boolean isDistroy = false;
    try {
      // If this remote check fails, isDistroy stays false and the logout is still recorded.
      isDistroy = IBSServer.getIBSServer().isDestroy();
    } catch (RemoteException ex) {
      ex.printStackTrace();
    }
    // While the server is being destroyed, every logout write is skipped and the row keeps its
    // "在线" state.
    if (curUser != null && !isDistroy) {
      //保存用户登录信息
      IBOBaseDao dao = IBOSrvUtil.getBaseDao();
      List lst = dao.findWithQuery(Ibssession.class,"userid='"+curUser.getUserid()+"'");
      if (lst.size()>0) {
        Ibssession sessionob = (Ibssession)lst.get(0);
        sessionob.setStatus("注销");
        sessionob.setLastlogouttime(new java.util.Date());
        sessionob.setSessionid("");
        try {
          dao.updateObject(sessionob);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      HashMap map = null;
      try {
        map = IBSServer.getIBSServer().getOnlineSessions();
      } catch (RemoteException ex1) {
        ex1.printStackTrace();
      }
      if (map.containsKey(curUser.getUserid()))
        map.remove(curUser.getUserid());
    }
  }

}
