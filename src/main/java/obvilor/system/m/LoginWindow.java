/*
 * Drives a mobile login page whose username, password, message label, optional action component
 * and optional language picker are found by id among the window's fellows. On creation it fetches
 * the user service and, when a userid request parameter is present, tries an automatic login;
 * otherwise the user submits through onLogin or onOK. Both paths map the service's status code to
 * a message and, on success, call dealLoginInf to fill the session before redirecting to the inbox
 * page with the user's labor number. The remaining getters supply image paths, version and product
 * name for the page.
 */
package obvilor.system.m;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.Sessions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.ClientInfoEvent;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zk.ui.http.WebManager;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.business.user.IbsusersSrv;
import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.UserSession;
import obvilor.system.Version;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LoginWindow extends Window{
	/**
	 * Stays null if the service lookup in onCreate fails, in which case onLogin leaves the status
	 * at -1 and shows the wrong-username message.
	 */
	IbsusersSrv userSrv = null;
	private int xoffset;  
	private int yoffset;
	private int desktopHeight;
	private int desktopWidth;
	
	public LoginWindow(){
		this.setId("loginWnd");
		this.setBorder("none");
		this.setWidth("100%");
	}

	/**
	 * The client-info listener is registered before the service lookup, so focus handling still
	 * runs when startup fails and returns early.
	 */
	public void onCreate() throws Exception{	
		this.addEventListener("onClientInfo",new ClientInfo());
		try{
			userSrv = (IbsusersSrv)IBOSrvUtil.getSrv("ibsusers");
		}catch(Exception e){
			Messagebox.show("系统启动失败，请查看系统后台日志!");
			return;
		}
		Textbox passwordBox = (Textbox)this.getFellow("password");
		Textbox usernameBox = (Textbox)this.getFellow("username");
		Component loginAction = (Component)this.getFellow("loginAction");
		Label uiMessage = (Label)this.getFellow("uiMessage");
		
		Execution exec = Executions.getCurrent();
		String userid = exec.getParameter("userid");
		String pwd = exec.getParameter("password");
		String pwdEncode = exec.getParameter("pwdencode");
		exec.getParameter("app");
		exec.getParameter("id");
		// Automatic login when the user id is passed as a request parameter
		if (Util.isNotNull(userid)) {
			int loginStus = -1;
			// Only the exact string "true" selects the three-argument login; any other value, or
			// none, uses the plain two-argument call.
			if (pwdEncode != null && pwdEncode.equals("true")) {
				loginStus = userSrv.login(userid, pwd, true);
			} else {
				loginStus = userSrv.login(userid, pwd);
			}
			// Status codes as handled here: positive means success, -3 an expired password, -2 a
			// disabled user, and anything else a failed automatic login.
			if (loginStus > 0) {
				Session sess = Sessions.getCurrent();

				Ibsusers loginUser = userSrv.getLoginUser();
				try {
					// If the session setup throws, the exception escapes onCreate and the redirect
					// below is never sent.
					dealLoginInf(sess, loginUser, null);
				} catch (Exception e) {
					throw e;
				}

				if (loginAction != null)
					loginAction.setVisible(false);
				passwordBox.setDisabled(true);
				usernameBox.setDisabled(true);
				uiMessage.setStyle("color: green; font-weight: bold;");
				uiMessage.setValue("正在登录系统，请稍等.....");
				Executions.sendRedirect("/m/wfinbox.xul?username=" + loginUser.getLabornum());
				return;
			} else if (loginStus == -3) {
				uiMessage.setStyle("color: red");
				uiMessage.setValue("用户密码已经过期，请联系系统管理员延长时间!");
			} else if (loginStus == -2) {
				uiMessage.setStyle("color: red");
				uiMessage.setValue("用户被禁用，请联系系统管理员!");
			} else {
				uiMessage.setStyle("color: red; font-weight: bold;");
				uiMessage.setValue("自动登录失败，请输入正确的用户名和密码!");
			}
		}
	}
	
	public void setDefaultFocus(){
		Textbox usernameBox = (Textbox)this.getFellow("username");
		if(usernameBox != null)
			usernameBox.focus();
	}
	
	public void onLogin() throws  Exception{				
		Component loginAction = (Component)this.getFellow("loginAction");
		Textbox usernameBox = (Textbox)this.getFellow("username");
		Textbox passwordBox = (Textbox)this.getFellow("password");
		Label uiMessage = (Label)this.getFellow("uiMessage");
		
		Combobox language = (Combobox)this.getFellow("language");
		
		String lang=null;
		if (language!=null) lang = language.getText();
		
		// getValue is trimmed directly, so both boxes must exist on the page or this throws.
		String username = usernameBox.getValue().trim();
		String password = passwordBox.getValue().trim();
				
		int loginStus = -1;
		if(userSrv != null)
			loginStus = userSrv.login(username, password);
		if (loginStus == -3) {
			uiMessage.setStyle("color: red");
			uiMessage.setValue("用户密码已经过期，请联系系统管理员延长时间!");
			usernameBox.setValue("");
			passwordBox.setValue("");
			setDefaultFocus();				
		} else if (loginStus == -2) {
			uiMessage.setStyle("color: red");
			uiMessage.setValue("用户被禁用，请联系系统管理员!");
			usernameBox.setValue("");
			passwordBox.setValue("");
			setDefaultFocus();										
		} else if (loginStus == -1) {
			uiMessage.setStyle("color: red");
			uiMessage.setValue("用户名输入错误，请输入正确的用户名！");
			usernameBox.setValue("");
			passwordBox.setValue("");
			setDefaultFocus();									
		}  else if (loginStus == 0) {
			uiMessage.setStyle("color: green");
			uiMessage.setValue("密码输入错误，请重新输入密码！");
			passwordBox.setValue("");
			passwordBox.focus();
		} else if (loginStus > 0) {
			Session sess = Sessions.getCurrent();
			
			Ibsusers loginUser = userSrv.getLoginUser();
			uiMessage.setStyle("color: green; font-weight: bold;");
			uiMessage.setValue("正在登录系统，请稍等............");
			if(loginAction != null)
				loginAction.setVisible(false);
			
			try{
				// The chosen language text is passed on; dealLoginInf treats null or "Default" as
				// a request for the browser locale.
				dealLoginInf(sess,loginUser, lang);
			}catch(Exception e){
				throw e;
			}
			Executions.sendRedirect("/m/wfinbox.xul?username=" + loginUser.getLabornum());
			return;
		}
	}
	
	/**
	 * Must run only after a successful login, since it reads the service's logged-in user and
	 * stores it, plus labor and locale data, as session attributes.
	 */
	public void dealLoginInf(Session sess,Ibsusers loginUser, String language) throws Exception {
		Session session = sess;
		// An existing HTTP session is looked up again through the web manager
		if (!((HttpSession)sess.getNativeSession()).isNew()) {
			session =  WebManager.getSession((ServletContext)getDesktop().getWebApp().getNativeContext(),
					(HttpServletRequest)Executions.getCurrent().getNativeRequest());
			
		}
		session.setAttribute("username",
				loginUser.getUserid());
		session.setAttribute("userinfo",
				loginUser);
		// The labor number is embedded in a quoted literal after quoteLiteral doubles any single
		// quotes, so O'Neil becomes O''Neil.
		List labors = userSrv.getBaseDao().findWithQuery(Labor.class,   "labornum='"+quoteLiteral(loginUser.getLabornum())+"'","");		
		// Exactly one matching labor record is required; zero or several store an empty Labor and
		// throw, which stops the caller's redirect.
		if(labors.size() == 1){
			session.setAttribute("laborinfo", (Labor)labors.get(0));
			session.setAttribute("usersession", new UserSession(loginUser));	//登录状态记入IBSSESSION，会话结束时注销
			Locale loc = ((ServletRequest) Executions.getCurrent().getNativeRequest()).getLocale();
			
			// With a browser locale of "zh", a picker value of "zh", "Default" or null keeps the
			// browser locale, while "en" replaces it with new Locale("en").
			if (Util.isNull(language) || language.equals("Default") || language.equals(loc.getLanguage())){
				language= loc.getLanguage();
			}else{
				loc= new Locale(language);
			}
			session.setAttribute("px_preferred_locale", loc);
			session.setAttribute("language", language);
		}else{
			session.setAttribute("laborinfo",new Labor());
			throw new Exception("用户对应的员工信息有误，请联系系统管理员检查信息的完整性！");
		}
	}
	
	/**
	 * String.valueOf turns a null argument into the text "null" rather than throwing.
	 */
	private static String quoteLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	public void onOK() throws Exception{
		onLogin();
	}
	
	/**
	 * With a context path of "/app", 2 yields "/app/images/login/login_bg_middle.gif"; any value
	 * other than 1 to 3 returns just "/app".
	 */
	public String getImage(int i){
		String path = Executions.getCurrent().getContextPath();
		if(path == null)
			path = "";
		switch(i){
		case 1: return path +"/images/login/login_center.gif";
		case 2: return path + "/images/login/login_bg_middle.gif";
		case 3: return path + "/images/login/login_bg_buttom.gif";
		}	
		
		return path;
	}
	
	/**
	 * A null context path yields the root-relative folder, otherwise the folder is prefixed by the
	 * context path.
	 */
	public String getImagePath(){
		String path = Executions.getCurrent().getContextPath();
		
		if(path == null)
			return "/images/login/";
		else
			return path + "/images/login/";
	}
	
	public String getCopyrights(){
		return "";
	}
	
	public String getVersion()
	{
		new Version();
		return Version.getIbsVersion();
	}
	
	/**
	 * Copies the browser's desktop offsets and size into the outer window's fields, then moves
	 * focus to the username box.
	 */
	private class ClientInfo implements EventListener
	{
		public boolean isAsap() 
		{
		    // Returning true asks for this listener's event to be sent to the server at once.
		    return true;
		}      
		
		public void onEvent(Event event) throws UiException 
		{
		    try {
		        ClientInfoEvent cie = (ClientInfoEvent) event;
		        xoffset = cie.getDesktopXOffset();
		        yoffset = cie.getDesktopYOffset();
		        desktopHeight = cie.getDesktopHeight();
		        desktopWidth = cie.getDesktopWidth();
		        setDefaultFocus();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * The page receives this window under the argument name "loginUserWindow" and is shown as a
	 * blocking modal dialog.
	 */
	public void selectUser() throws Exception{
		Map args = new HashMap();
		args.put("loginUserWindow", this);
		Window wnd = (Window)Executions.createComponents("/webui/loginuser.xul", null, args);
		wnd.doModal();
	}
	
	public String getProductName() throws Exception{
		// Looks up the system-name entry in the server's global settings and yields an empty
		// string when it is absent.
		Map pairs =IBSServer.getIBSServer().getIbsglobalinfo();
		Ibsglobal globalInfo = (Ibsglobal)pairs.get("系统名称");		
		if (globalInfo!=null){
			return globalInfo.getIbsvalue();
		}else{
			return "";
		}
	}
	
	/**
	 * Clears both boxes without touching the message label, and skips any box the page lacks.
	 */
	public void cancelLogin(){
		Textbox passwordBox = (Textbox)this.getFellow("password");
		if(passwordBox != null)
			passwordBox.setValue("");
		
		Textbox usernameBox = (Textbox)this.getFellow("username");
		if(usernameBox != null)
			usernameBox.setValue("");
	}
}
