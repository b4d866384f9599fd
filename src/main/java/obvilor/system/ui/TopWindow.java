/*
 * Builds the top-level window of the web desktop after login. On creation it sets the page title
 * from the server's product name, listens for client screen info and attaches a right-click menu
 * for messages and mail. When the request ends in redirect.xul, it also embeds the requested
 * application page in the contents window. If the logged-in labor record enables it, a repeating
 * timer polls two workflow tables and shows count popups. Screen size from the onClientInfo event
 * is stored in the public offset and size fields, which popups and the help dialog use for
 * placement, and then drives resetScreen. Each user-menu action writes an action log entry first,
 * then opens a modal dialog, except logout, which clears the session and redirects.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Path;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.ClientInfoEvent;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Label;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Timer;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.smsg.Msgsender;
import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfassignnotify;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.common.MessPopupWnd;
import obvilor.system.log.ActionLog;
import obvilor.system.ui.common.NavMenu;
import obvilor.system.ui.common.NavMenuBar;
import obvilor.system.ui.common.NavTree;
import obvilor.system.util.Util;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class TopWindow extends Window
{
	/**
	 * These geometry fields stay 0 until the onClientInfo listener fills them, so any position
	 * computed before that event is based on zero.
	 */
	public int xoffset;	
	public int yoffset;	
	public int desktopHeight;
	public int desktopWidth;
	/**
	 * Created on the first timer tick that finds pending assignments and reused on later ticks, so
	 * this window holds one instance.
	 */
	private MessPopupWnd popWnd;
	
    public TopWindow() 
    {
        super();
        // The fixed id "topWnd" is the root of the path "/topWnd/contents" used in onCreate and
        // the prefix of the popup menu id, so renaming it affects both.
        this.setId("topWnd");
        this.setBorder("none");
        //Make sure user's login
        if (!Util.checkSession()) return;
    }
    
    public void onCreate()
    {   
    	String productInfo = "";   
        // Failures while reading the product name are only printed; the page keeps its existing
        // title and creation continues.
        try {
        	productInfo = IBSServer.getIBSServer().getProductName();
        	this.getPage().setTitle(productInfo);
        } catch (RemoteException re) {
        	re.printStackTrace();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        
        EventListener el = new ClientInfo();
        this.addEventListener("onClientInfo", el);
        
        Execution exec = Executions.getCurrent();
        String appName = exec.getParameter("app");
        String id = exec.getParameter("id");
        
        Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
        // The labor record is dereferenced directly, so onCreate expects the session attribute
        // laborinfo to be set; its showmind flag decides whether workflow polling runs.
        if (Util.getBoolean(labor.getShowmind()))
        {
        	Timer timer = new Timer(); 
        	this.appendChild(timer); 
        	// 300000 ms is five minutes; both listeners run on each tick in the order registered,
        	// assignment popup first, then notification popup.
        	timer.setDelay(300000); 
        	timer.setRepeats(true); 
        	timer.addEventListener("onTimer",new TopWndTimer());
        	timer.addEventListener("onTimer",new TopWndTimer2());
        	timer.start();
        } 
        
        //Add default PopMenu
        Menupopup popup = new Menupopup();
        // "topWnd" plus "PopMenu" gives "topWndPopMenu", which setContext below binds as this
        // window's context menu.
        String popupId = this.getId() + "PopMenu";
        popup.setId(popupId);
        
        //Add default menuitems
        Menuitem menuitem = new Menuitem();
        menuitem.setLabel("发送消息");
        menuitem.setSrc("/images/reminder_icon.png");
        menuitem.addEventListener("onClick", new SendMessage());
        popup.appendChild(menuitem);
        
        Menuitem menuitem2 = new Menuitem();
        menuitem2.setLabel("发送邮件");
        menuitem2.setSrc("/images/sendmailicon.gif");
        menuitem2.addEventListener("onClick", new SendMail());
        popup.appendChild(menuitem2);
        
        Menuitem menuitem3 = new Menuitem();
        menuitem3.setLabel("发送短信");
        menuitem3.setSrc("/images/sendsms.gif");
        menuitem3.addEventListener("onClick", new SendMessage());
        popup.appendChild(menuitem3);
         
        this.appendChild(popup);
        this.setContext(popupId);
        
        String requestPath = this.getPage().getRequestPath();
		// Only requests ending in redirect.xul embed an application; the app parameter is
		// upper-cased to match the server's application map keys, e.g. app=orders looks up
		// "ORDERS".
		if (requestPath != null && requestPath.endsWith("redirect.xul"))
		{
		   Window contents = (Window)Path.getComponent("/topWnd/contents");
		   Ibsapps ibsapps = null;
		   try {
			   ibsapps = (Ibsapps)IBSServer.getIBSServer().getIbsappsinfo().get(appName.toUpperCase());
		   } catch (RemoteException ee) {
			   ee.printStackTrace();
		   }
		   if (ibsapps != null)
		   {
			   Map arg = new HashMap();
				// The id is used only when it is all digits after trimming: id=" 42 " gives
				// linkString "id = 42", while id="42a" adds nothing and the page opens with an
				// empty argument map.
				if (Util.isNotNull(id) && id.trim().matches("\\d+")) arg.put("linkString", "id = "+id.trim() );
			   // The application page is created under the contents window with arg as its
			   // arguments, then embedded in place instead of floating.
			   Window c = (Window)Executions.createComponents(ibsapps.getPage(), contents, arg);
				c.doEmbedded();
		   }
		}  
    }
    
    //Escape single quotes for use inside a SQL string literal
    private static String escapeSql(String value)
    {
    	// Doubles every single quote so the labor number stays inside its SQL string literal, e.g.
    	// O'Neil becomes O''Neil; null is returned unchanged.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 定时器事件
     */ 
    public void topWndTimer(){   
    	// A true nextNotify session flag suppresses this popup on every tick; an absent or false
    	// flag lets the check run.
    	Boolean nextNotify = (Boolean)this.getDesktop().getSession().getAttribute("nextNotify");
    	if (nextNotify != null && nextNotify.booleanValue()) return;
        Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
        if (labor != null) 
        { 
        	// Counts Wfassignment rows assigned to the current labor number whose assignstatus
        	// equals the active-status literal.
        	int wfinboxcount = IBOSrvUtil.getBaseDao().selectCountByWhere(Wfassignment.class,"assigncode='"+escapeSql(labor.getLabornum())+"' and assignstatus='活动'");
        	if (wfinboxcount > 0)
        	{
            	Window urlWnd = (Window)this.getFellow("urlWnd");
                Window reportWnd = (Window)this.getFellow("reportWnd");
                // The popup appears only when neither urlWnd nor reportWnd is found as a fellow,
                // so it does not open over those windows.
                if (urlWnd == null && reportWnd == null) 
                {
                	if (popWnd == null)
                	{
                	  	popWnd = (MessPopupWnd)Executions.createComponents("/webui/wfpopup.xul", null, null);
                	  	((Label)popWnd.getFellow("wfinboxcount")).setValue(String.valueOf(wfinboxcount));
                	  	// Placed 350 pixels in from the bottom-right of the desktop, e.g. a 900 by
                	  	// 1440 desktop gives top "550" and left "1090".
                	  	popWnd.setTop(String.valueOf(this.desktopHeight - 350));
                	  	popWnd.setLeft(String.valueOf(this.desktopWidth - 350));
                        popWnd.doOverlapped(); 
                   } else {  
            	   	   // Later ticks refresh the count on the cached popup and, if it was hidden,
            	   	   // make it visible again.
            	   	   if (popWnd.isVisible())
            	   	   {
        		          ((Label)popWnd.getFellow("wfinboxcount")).setValue(String.valueOf(wfinboxcount));
            	   	   } else {
            	   		  ((Label)popWnd.getFellow("wfinboxcount")).setValue(String.valueOf(wfinboxcount));
        	   			  popWnd.setVisible(true);
            	   	   }
                   }  
                } 
        	}	
        }
    }
    
    public void topWndTimer2(){
        Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
        if (labor != null) 
        { 
        	// Same query as topWndTimer but on Wfassignnotify, and without the nextNotify check.
        	int wfinboxcount = IBOSrvUtil.getBaseDao().selectCountByWhere(Wfassignnotify.class,"assigncode='"+escapeSql(labor.getLabornum())+"' and assignstatus='活动'");
        	if (wfinboxcount > 0)
        	{
            	Window urlWnd = (Window)this.getFellow("urlWnd");
                // This check looks for reportViewDialog instead of the reportWnd used by the
                // assignment popup.
                Window reportWnd = (Window)this.getFellow("reportViewDialog");
                if (urlWnd == null && reportWnd == null) 
                {
                	// This popup is not kept in a field; it is looked up by id on the page each
                	// tick, so it is reused only if the created page gives it the id
                	// wfnotifyPopupWnd.
                	Window wfnotifyPopupWnd = (Window)this.getPage().getFellow("wfnotifyPopupWnd");
                	if (wfnotifyPopupWnd != null)
                	{
                	  	((Label)wfnotifyPopupWnd.getFellow("wfinboxcount")).setValue(String.valueOf(wfinboxcount));
                	}else{	
                		wfnotifyPopupWnd = (Window)Executions.createComponents("/webui/wfnotifypopup.xul", null, null);
                	  	((Label)wfnotifyPopupWnd.getFellow("wfinboxcount")).setValue(String.valueOf(wfinboxcount));
                	  	// Sits 150 pixels up from the bottom and 350 from the right, e.g. height
                	  	// 900 gives top "750".
                	  	wfnotifyPopupWnd.setTop(String.valueOf(this.desktopHeight - 150));
                	  	wfnotifyPopupWnd.setLeft(String.valueOf(this.desktopWidth - 350));
                	  	wfnotifyPopupWnd.doOverlapped(); 
                	} 
                } 
        	}	
        }
    } 
    
    //设置默认显示窗口
    public void resetScreen(int xoffset, int yoffset, int width, int height) {
    	//设置导航窗口高度 
    	NavTree navTree = (NavTree)this.getFellow("navTree");
    	// The navigation styles are checked in the order tree, menu, menu bar; only the first one
    	// found gets its first entry opened.
    	NavMenu navMenu = (NavMenu)this.getFellow("navMenu");
    	NavMenuBar navMenuBar = (NavMenuBar)this.getFellow("nvmenubar");
    	//设置默认打开的窗口
		if (navTree != null)
		{
			// Tree height is the reported desktop height less 40, e.g. 800 gives "760".
			navTree.setHeight(String.valueOf(height - 40));
			
			if (!navTree.getItems().isEmpty())
			{
				// Selecting the first item and calling onSelect directly runs the same handling as
				// a user selection, opening that item's window.
				navTree.selectItem((Treeitem)navTree.getItems().iterator().next());
				try {
					navTree.onSelect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (navMenu != null) {
			List mikods = navMenu.getMenupopup().getChildren();
			if (mikods.size() > 0)
			{
				// Only a Menuitem first child is clicked; if the first child is any other
				// component, nothing is opened.
				Object o = mikods.get(0);
				if (o instanceof Menuitem)
				{
					try {
						navMenu.menuitemClick((Menuitem)o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (navMenuBar != null) {
			List mikods = navMenuBar.getChildren();
			if (mikods.size() > 0)
			{
				Object o = mikods.get(0);
				if (o instanceof Menuitem)
				{
					try {
						navMenuBar.menuitemClick((Menuitem)o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
    }
    
    /**
	 * 发送消息 
	 */	
	public void sendMessage() throws Exception {
		 // Logging runs before the dialog; if it throws, the dialog is not opened and the calling
		 // listener only prints the error.
		 LogingAction("sendMessage");
		 Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
		 Msgsender msgsender = new Msgsender();
		 // The new message is prefilled as not issued, dated now, sent by the current labor number
		 // and of private send type, then handed to the dialog as mainObject.
		 msgsender.setIssue("否");
		 msgsender.setSddate(new Date());
		 msgsender.setSender(labor.getLabornum());
		 msgsender.setSendtype("私有");
		 
		 Map arg = new HashMap();
		 arg.put("mainObject", msgsender);
		 Window msgDlg = (Window)Executions.createComponents("/smsg/msgsenderpopup.xul", null, arg);
		 msgDlg.doModal();  
	}
	
	
	public void sendMail() throws Exception {
		 LogingAction("sendMail");
		 Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
		 Msgsender msgsender = new Msgsender();
		 msgsender.setIssue("否");
		 msgsender.setSddate(new Date());
		 msgsender.setSender(labor.getLabornum());
		 msgsender.setSendtype("私有");
		 // Differs from sendMessage only in setting the sendmail flag and in opening the mail
		 // dialog page.
		 msgsender.setSendmail("是");
		 
		 Map arg = new HashMap();
		 arg.put("mainObject", msgsender);
		 Window msgDlg = (Window)Executions.createComponents("/smsg/mailsenderpopup.xul", null, arg);
		 msgDlg.doModal();  
	}
    
    /**
     * The listener classes delegate to the outer action methods and print any exception, so a
     * failing action does not escape the event handler.
     */
    private class SendMessage implements EventListener
    {
        public void onEvent (Event event) throws UiException
        { 	
            try {
            	sendMessage();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        public boolean isAsap()
        {
            return true;
        }
    }
    
    private class SendMail implements EventListener
    {
        public void onEvent (Event event) throws UiException
        { 	
            try {
            	sendMail();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        public boolean isAsap()
        {
            return true;
        }
    }
	
	//流程中心
	public void wfinbox() throws Exception {
		LogingAction("wfinbox");
		//Open Wfinbox Dialog
		Window msgDlg = (Window)Executions.createComponents("/webui/wfinbox.xul", null, null);
		msgDlg.doModal();   
   	} 
	
    //消息中心
	public void msginbox() throws Exception {
		LogingAction("msginbox");
		//Open Msginbox Dialog
		Window msgDlg = (Window)Executions.createComponents("/webui/msginbox.xul", null, null);
		msgDlg.doModal();   
   	}
	
	//编辑员工信息
	public void editProfile() throws Exception {
		LogingAction("editProfile");
		Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
		//Open function modal dialog for current resource
		Map arg = new HashMap();
		 // The session's labor record itself is passed as mainObject, so the profile dialog works
		 // on that same object.
		 arg.put("mainObject", labor);
		Window msgDlg = (Window)Executions.createComponents("/webui/profile.xul", null, arg);
		msgDlg.doModal();  
	}
	
	//登录密码修改
	public void changepwd() throws Exception {
		LogingAction("changepwd");
		Ibsusers ibsusers = (Ibsusers)this.getDesktop().getSession().getAttribute("userinfo");
		//Open function modal dialog for current resource
		Map arg = new HashMap();
		 arg.put("mainObject", ibsusers);
		Window msgDlg = (Window)Executions.createComponents("/user/modifypw.xul", null, arg);
		msgDlg.doModal();   
	}
	
	public void logout() throws Exception {
		LogingAction("logout");
		// The native HttpSession is used so that every attribute name can be enumerated and
		// removed.
		HttpSession session = ((HttpSession)getDesktop().getSession().getNativeSession());
		Ibsusers userinfo = (Ibsusers)session.getAttribute("userinfo");
		// Attributes are removed only when userinfo is present; otherwise the session is left as
		// it is and only the desktop is cleared and redirected.
		if (userinfo != null)
		{
	        for (Enumeration enu = session.getAttributeNames();enu.hasMoreElements();)
	        {
	        	session.removeAttribute((String)enu.nextElement());
	        }
		}
		// Desktop components are cleared before redirecting the browser to the site root.
		this.getDesktop().getComponents().clear();
		Executions.sendRedirect("/");
	}	
	
	public void about() throws Exception {
		LogingAction("about");
		//Open About Dialog
		Window msgDlg = (Window)Executions.createComponents("/webui/about.xul", null, null);
		msgDlg.doModal();   
	}
	
	public void help() throws Exception {
		LogingAction("help");
		  
    	Map arg = new HashMap();
		Window helpDlg = (Window)Executions.createComponents("/system/help/helpview.xul", null, arg);
		Iframe iframe = (Iframe)helpDlg.getFellow("helpView");
		// The help frame height is the desktop height less 90, e.g. 900 gives "810px".
		iframe.setHeight((this.desktopHeight - 90) + "px");
		helpDlg.doModal();   
	}
	
	public void LogingAction(String actionName) throws Exception {
		Session zkSession = getDesktop().getSession();
        Ibsusers userinfo = (Ibsusers)zkSession.getAttribute("userinfo");
        Labor laborinfo = (Labor)zkSession.getAttribute("laborinfo");
        
        // The global entry "ActionLog" names a class that is instantiated through its no-argument
        // constructor on every call; without the entry nothing is logged, and load or construction
        // errors propagate to the caller.
        Ibsglobal ibsglobal = (Ibsglobal)IBSServer.getIBSServer().getIbsglobalinfo().get("ActionLog");
 	    if (ibsglobal != null)
	    {
		    ActionLog log = (ActionLog)Class.forName(ibsglobal.getIbsvalue()).newInstance();
		    log.topPersonMenuAction(userinfo, laborinfo, actionName);
	    }
	}
	
	/**
	 * 获取系统名称 
	 */	 
	public String getProductName() throws Exception { 
		// Looks up the global entry keyed by the system-name label and returns its value, or an
		// empty string when the entry is absent.
		Ibsglobal ibsglobal = (Ibsglobal)IBSServer.getIBSServer().getIbsglobalinfo().get("系统名称");
		if (ibsglobal != null)
		{
			return ibsglobal.getIbsvalue();
	    } else {
			return "";
		}
	}
    
    private class NullClick
    {
        private void onEvent(Event event) throws UiException
        {
        }

        private boolean isAsap()
        {
            return true;
        }
    }
    
    /**
	 * 创建一个新的Window并添加到当前窗口 
	 */	
	public Window getRandomWindow()
	{
		// The new empty window is appended as a child of this one before being returned, so it is
		// detached together with this window.
		Window wnd = new Window();
		this.appendChild(wnd);
		return wnd;
	}
	
     /**
	 * 客户端屏幕对象  
	 */
	private class ClientInfo implements EventListener
    {
        public void onEvent(Event event) throws UiException
        {
            try
            { 
                ClientInfoEvent evt = (ClientInfoEvent) event;
                // Geometry is stored before resetScreen runs, so later popups and the help dialog
                // are placed from the real desktop size.
                xoffset = evt.getDesktopXOffset();
                yoffset = evt.getDesktopYOffset();
                desktopHeight = evt.getDesktopHeight();
            	desktopWidth = evt.getDesktopWidth();
            	
                resetScreen(evt.getDesktopXOffset(),evt.getDesktopYOffset(),evt.getDesktopWidth(),evt.getDesktopHeight());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        public boolean isAsap()
        {
            return true;
        }
    }
	
    /**
     * These accessors read and write the same public fields; setting them changes the placement of
     * later popups and the help dialog but does not call resetScreen.
     */
    public int getDesktopHeight()
	{
		return desktopHeight;
	}
	
	public void setDesktopHeight(int desktopHeight)
	{
		this.desktopHeight = desktopHeight;
	}
	
     public int getDesktopWidth()
	{
		return desktopWidth;
	}
	
	public void setDesktopWidth(int desktopWidth)
	{
		this.desktopWidth = desktopWidth;
	}
	
	public int getXoffset()
	{
		return xoffset;
	}
	
	public void setXoffset(int xoffset)
	{
		this.xoffset = xoffset;
	}
	
	public int getYoffset()
	{
		return yoffset;
	}
	
	public void setYoffset(int yoffset)
	{
		this.yoffset = yoffset;
	}
	
	private class TopWndTimer implements EventListener
    {
        public void onEvent(Event event) throws UiException
        {
        	// Runs the assignment check directly; topWndTimer declares no checked exceptions, so
        	// nothing is caught here.
        	topWndTimer();
        }
        
        public boolean isAsap()
        {
            return true;
        }
    }
	
	private class TopWndTimer2 implements EventListener{
        public void onEvent(Event event) throws UiException{
        	topWndTimer2();	
        }
        
        public boolean isAsap(){
            return true;
        }
    }
	
	/**
	 * Wraps help the same way the other listeners wrap their actions, printing any exception
	 * instead of rethrowing it.
	 */
	private class Help implements EventListener
    {
        public void onEvent (Event event) throws UiException
        { 	
            try {
            	help();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        public boolean isAsap()
        {
            return true;
        }
    }
	
	private class About implements EventListener{
        public void onEvent (Event event) throws UiException{ 	
            try {
            	about();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        public boolean isAsap(){
            return true;
        }
    }
}
