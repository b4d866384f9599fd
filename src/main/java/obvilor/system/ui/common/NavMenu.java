/*
 * Builds a navigation menu of portals, module menus, applications and reports from database
 * configuration, showing each entry only when the session user's groups grant it. It also opens
 * the chosen entry in the shared "/topWnd/contents" window. createNavmenu runs once from onCreate
 * and gives every item a MenuitemClick listener. Each item stores an "apptype" attribute and a
 * value that menuitemClick later reads to pick an iframe, report, portal or plain window. Reports
 * go through runreport, which builds the report URL parameters and may first ask for parameters in
 * a modal dialog.
 */
package obvilor.system.ui.common;

import com.fr.base.CodeUtils;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Path;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Label;
import com.obvilor.zul.Menu;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.business.ibs.IbsmenusSrv;
import obvilor.business.ibs.IbsportalSrv;
import obvilor.business.user.IbsappauthSrv;
import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibsportal;
import obvilor.domain.ibs.Ibsportalauth;
import obvilor.domain.ibs.Ibsreport;
import obvilor.domain.ibs.Ibsrptparam;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.rpt.ReportParamDialog;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.portal.PortalWindow;
import obvilor.system.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The menu tree is built only by createNavmenu, and the item clicked last is held in curitem.
 */
public class NavMenu extends Menu {
	/**
	 * Starts as null and is set only after menuitemClick has finished replacing the contents
	 * window.
	 */
	Menuitem    curitem = null;
	
	
	public NavMenu() {
		// The id is fixed, so only one NavMenu can exist among components that share an id space.
		this.setId("navMenu");

	}
	public void onCreate() throws Exception{
		createNavmenu();
	}
	
	public void createNavmenu() throws Exception{
		// 把属于用户权限范围内的链接生成菜单
		Ibsusers userinfo = (Ibsusers)((HttpServletRequest)Executions.getCurrent().getNativeRequest()).getSession().getAttribute("userinfo");
		IbsmenusSrv	ibsmenusSrv				 = (IbsmenusSrv)IBOSrvUtil.getSrv("ibsmenus");
		IbsappauthSrv ibsappauthSrv			 = (IbsappauthSrv)IBOSrvUtil.getSrv("ibsappauth");
		IbsportalSrv ibsportalSrv			 = (IbsportalSrv)IBOSrvUtil.getSrv("ibsportal");
		// Maps an application key to its Ibsapps record; a menu entry whose key is missing from
		// this map is never shown.
		HashMap		ibsappsinfo				 = IBSServer.getIBSServer().getIbsappsinfo();
		List			appauthlst			 = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='"+userinfo.getUserid()+"') and keyvalue='READ'");
		String		appauthstr				 = "^";
		//把用户有READ权限的应用合并进appauthstr字符串中
		for (int i=0;i<appauthlst.size();i++) {
			Ibsappauth ibsappauth = (Ibsappauth)appauthlst.get(i);
			// Each app is wrapped in carets after a leading caret, so apps A and B give "^^A^^B^".
			// A lookup for "^A^" then finds index 1, never 0, which is why the checks below test
			// indexOf(...) > 0.
			appauthstr += "^" + ibsappauth.getApp() + "^";
		}

		
		//添加根菜单
		Menupopup		rootpopup				 = new Menupopup();		//先把一级菜单加到视图上
		// The root popup is attached first, and portals and module menus are added to it in that
		// order.
		this.appendChild(rootpopup);
		
		
		//添加包含权限的门户菜单
		ArrayList		portals					 = new ArrayList();
		List portalauthlst	= ibsportalSrv.findWithQuery(Ibsportalauth.class, "grpname in(select t.grpname from Ibsgroupusers t where t.userid='"+userinfo.getUserid()+"')", "position");
		for (int i=0;i<portalauthlst.size();i++) {
			String portalname = ((Ibsportalauth)portalauthlst.get(i)).getPortal();
			// A portal granted through several groups appears in several auth rows, and this list
			// keeps it to one menu item, at its first position.
			if (!portals.contains(portalname)) {
				Menuitem menuitem	= new Menuitem();
				Ibsportal ibsportal = (Ibsportal)ibsportalSrv.findUniqueBy("portal",portalname);
				menuitem.setLabel(ibsportal.getPortal());
				menuitem.setImage("/images/obvilor_center.gif");
				menuitem.setAttribute("value",ibsportal);
				menuitem.setAttribute("apptype", "PORTAL");
				menuitem.addEventListener("onClick", new MenuitemClick());
				rootpopup.appendChild(menuitem);
				portals.add(portalname);
			}
		}


		
		//获取所有根菜单
		ibsmenusSrv.setOrderBy("position");
		// Top-level modules are visible MODULE rows with no parent, and their order follows
		// ibsmenusSrv's "position" ordering.
		List menusLst = ibsmenusSrv.findWithQuery("menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'");
		if (menusLst!=null && menusLst.size()>0) {
			for (int i=0;i<menusLst.size();i++) {
				Ibsmenus ibsmenus	  = (Ibsmenus)menusLst.get(i);
				// Children may be apps, reports or child modules (CHDMOD); the grandchild query at
				// the CHDMOD step allows only apps and reports, so nesting stops at two levels.
				List subMenusLst = ibsmenusSrv.findWithQuery("parentmod='"+ibsmenus.getModuleapp()+"' and menutype='MODULE' and elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
				if (subMenusLst!=null && subMenusLst.size()>0) {
					Menu	    menu	  = new Menu();						//设置根菜单
					menu.setLabel(ibsmenus.getHeader());
					menu.setImage("/images/node_image_default.gif");
	
					Menupopup   popup	  = new Menupopup();			//添加子菜单容器menupopup
					menu.appendChild(popup);
					
					
					// Set to 1 when any item under this module passes its auth check, including
					// items inside a child module. Empty modules are therefore left out of the
					// root popup.
					int hasapp = 0;
					for(int j=0;j<subMenusLst.size();j++) {
						Ibsmenus submenu = (Ibsmenus)subMenusLst.get(j);
						String keyvalue  = submenu.getKeyvalue();
						// Without this, an empty key would become "^^", which appears in
						// appauthstr between any two entries and would match.
						if (Util.isNull(keyvalue)) keyvalue = "nullnull";
						if (submenu.getElementtype().equals("APP")) {		//处理APP菜单
							keyvalue = "^"+keyvalue+"^";
							Ibsapps	ibsapps	= (Ibsapps)ibsappsinfo.get(submenu.getKeyvalue());
							if (keyvalue!=null && appauthstr.indexOf(keyvalue)>0 && ibsapps!=null) {	//判断有没有权限看到此菜单		
								Menuitem menuitem	= new Menuitem();			
								// Ids take the form parentmod_keyvalue, so each pair must be
								// unique among components in the same id space.
								menuitem.setId(submenu.getParentmod() + "_" + submenu.getKeyvalue());
								menuitem.setLabel(submenu.getHeader());
								menuitem.setImage(submenu.getImage());
								// The app's page is the default target, and a non-empty menu URL
								// replaces it at the step that checks getUrl. For plain apps this
								// value is the page path loaded by createComponents; for HREF apps
								// it is the iframe source.
								menuitem.setValue(Util.isNull(ibsapps.getPage())?"":ibsapps.getPage());
								menuitem.setImage("/images/node_image_item_app.gif");
								menuitem.addEventListener("onClick", new MenuitemClick());
								if (Util.isNotNull(ibsapps.getApptype())) {
									if (ibsapps.getApptype().equals("APP")) {
										menuitem.setAttribute("apptype", "APP");
									} else if (ibsapps.getApptype().equals("HREF")) {
										menuitem.setAttribute("apptype", "HREF");
										menuitem.setStyle("color: #3366FF;");
										menuitem.setImage("/images/btn_nextpage1.gif");
									}
								}
								menuitem.setAttribute("ibsapps", ibsapps);
								if (Util.isNotNull(submenu.getUrl())) menuitem.setValue(submenu.getUrl());	
								hasapp = 1;
								popup.appendChild(menuitem);
							}
						} else if (submenu.getElementtype().equals("REPORT")) {		//处理REPORT菜单
							String rptname = submenu.getKeyvalue();
							// A report is listed only when at least one Ibsrptauth row exists for
							// one of the user's groups.
							if (IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+userinfo.getUserid()+"' and t.rptname='"+rptname+"'")>0) {
								Menuitem menuitem	= new Menuitem();			
								menuitem.setId(submenu.getParentmod() + "_" +submenu.getKeyvalue());
								menuitem.setLabel(submenu.getHeader());
								menuitem.addEventListener("onClick", new MenuitemClick());
								List rptlst = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class,"rptname='"+rptname+"'");
								// The REPORT apptype and the Ibsreport value are set only when a
								// report row exists; menuitemClick's report branch relies on both.
								if (rptlst.size()>0) {
									Ibsreport ibsreport = (Ibsreport)rptlst.get(0);
									menuitem.setAttribute("apptype", "REPORT");
									menuitem.setAttribute("value", ibsreport);
									menuitem.setStyle("color: #339933;");
									menuitem.setImage("/images/btn_advsearch.gif");
								}
								hasapp = 1;
								popup.appendChild(menuitem);
							}
						} else if (submenu.getElementtype().equals("CHDMOD")) {		//处理子菜单
							// The same APP and REPORT checks are repeated for grandchildren, and
							// hasapp is set along with hasapp1 so the parent module appears too.
							List chdmenusLst = ibsmenusSrv.findWithQuery("parentmod='"+submenu.getModuleapp()+"' and menutype='MODULE' and elementtype in('APP','REPORT') and visible='Y'");
							if (chdmenusLst!=null && chdmenusLst.size()>0) {
								Menu	    menu1	  = new Menu();						//设置子菜单
								menu1.setLabel(submenu.getHeader());
								menu1.setImage("/images/node_image_default.gif");
								Menupopup   popup1	  = new Menupopup();			//添加子菜单容器menupopup
								menu1.appendChild(popup1);
								
								int hasapp1 = 0;
								for(int k=0;k<chdmenusLst.size();k++) {
									Ibsmenus chdsubmenu = (Ibsmenus)chdmenusLst.get(k);
									keyvalue  = chdsubmenu.getKeyvalue();
									if (Util.isNull(keyvalue)) keyvalue = "nullnull";

									if (chdsubmenu.getElementtype().equals("APP")) {
										keyvalue = "^"+keyvalue+"^";
										Ibsapps	ibsapps	= (Ibsapps)ibsappsinfo.get(chdsubmenu.getKeyvalue());
										if (keyvalue!=null && appauthstr.indexOf(keyvalue)>0 && ibsapps!=null) {	//判断有没有权限看到此菜单		
											Menuitem menuitem	= new Menuitem();			
											menuitem.setId(chdsubmenu.getParentmod() + "_" + chdsubmenu.getKeyvalue());
											menuitem.setLabel(chdsubmenu.getHeader());
											menuitem.setImage(chdsubmenu.getImage());
											menuitem.setValue(Util.isNull(ibsapps.getPage())?"":ibsapps.getPage());
											menuitem.setImage("/images/node_image_item_app.gif");
											menuitem.addEventListener("onClick", new MenuitemClick());
											if (Util.isNotNull(ibsapps.getApptype())) {
												if (ibsapps.getApptype().equals("APP")) {
													menuitem.setAttribute("apptype", "APP");
												} else if (ibsapps.getApptype().equals("HREF")) {
													menuitem.setAttribute("apptype", "HREF");
													menuitem.setStyle("color: #3366FF;");
													menuitem.setImage("/images/btn_nextpage1.gif");
												}
											}
											menuitem.setAttribute("ibsapps", ibsapps);
											if (Util.isNotNull(chdsubmenu.getUrl())) menuitem.setValue(chdsubmenu.getUrl());	
											hasapp = 1;
											hasapp1 = 1;
											popup1.appendChild(menuitem);
										}
									} else if (chdsubmenu.getElementtype().equals("REPORT")) {		//处理REPORT菜单
										String rptname = chdsubmenu.getKeyvalue();
										if (IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+userinfo.getUserid()+"' and t.rptname='"+rptname+"'")>0) {
											Menuitem menuitem	= new Menuitem();			
											menuitem.setId(chdsubmenu.getParentmod() + "_" + chdsubmenu.getKeyvalue());
											menuitem.setLabel(chdsubmenu.getHeader());
											menuitem.addEventListener("onClick", new MenuitemClick());
											List rptlst = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class,"rptname='"+rptname+"'");
											if (rptlst.size()>0) {
												Ibsreport ibsreport = (Ibsreport)rptlst.get(0);
												menuitem.setAttribute("apptype", "REPORT");
												menuitem.setAttribute("value", ibsreport);
												menuitem.setStyle("color: #339933;");
												menuitem.setImage("/images/btn_advsearch.gif");
											}
											hasapp = 1;
											hasapp1 = 1;
											popup1.appendChild(menuitem);
										}
									}
								}
								
								// The child module is added only if at least one grandchild passed
								// its auth check.
								if (hasapp1==1) popup.appendChild(menu1);
							}
						}
					}
					
					//添加子菜单
					if (hasapp==1) rootpopup.appendChild(menu);
					
				}
			}
		}
		
		// When the user has any portal auth rows, a waiting notice is placed in the contents
		// window; the next menuitemClick clears it.
		if (portalauthlst.size()>0) {
			Window winWindow = (Window)Path.getComponent("/topWnd/contents");
			Window w	 	 = new Window();
			w.setParent(winWindow);
			Label label = new Label("正在加载门户数据，请稍等......");
			label.setStyle("color:blue");
			w.appendChild(label);
			w.doEmbedded();
		}
		
		
	}
	
	public void menuitemClick(Menuitem curitem) throws Exception{
		// An open record window may refuse to close, for example with unsaved work; the click then
		// returns and leaves the current contents in place.
		RecWindow curwindow = (RecWindow)this.getDesktop().getSession().getAttribute("curwindow");
		if (curwindow != null) {
			if (!curwindow.closeWindow()) return;
		}

		Window contentsWnd = (Window)Path.getComponent("/topWnd/contents");
		// Clears the previous page, or the portal waiting notice, before the new content is
		// attached.
		contentsWnd.getChildren().clear();
		
		if (curitem!=null) {					//判断链接类型
			String apptype = (String)curitem.getAttribute("apptype");
			if (apptype!=null && apptype.equals("HREF")) {
				//HREF的APP，使用iframe打开
				Window urlwnd = (Window)Executions.createComponents("/webui/urliframe.xul",
																	contentsWnd,
																	new HashMap());
				Iframe iframe = (Iframe)urlwnd.getFellow("urlView");
				iframe.setSrc(curitem.getValue());
				urlwnd.doEmbedded();
			} else if (apptype!=null && apptype.equals("REPORT")) {
				//REPORT的APP，运行报表
				Ibsreport ibsreport = (Ibsreport)curitem.getAttribute("value");
				runreport(ibsreport.getApp(),ibsreport);
			} else if (apptype!=null && apptype.equals("PORTAL")) {
				//PORTAL的APP，运行门户窗口
				Ibsportal ibsportal = (Ibsportal)curitem.getAttribute("value");
				PortalWindow portal = new PortalWindow();
				portal.setParent(contentsWnd);
				portal.initPortal(ibsportal);									//初始化门户数据
				portal.doEmbedded();
			} else {
				//普通APP，运行窗口
				Map arg = new HashMap();
				// Items with apptype APP or no apptype end up here, and the item's value is used
				// as the page path to load.
				Window wnd = (Window)Executions.createComponents(curitem.getValue(),
																contentsWnd,
																arg);
				wnd.doEmbedded();
			}
		} 
		
		// Reached only if loading succeeded; an exception above leaves the previous curitem in
		// place.
		this.curitem = curitem;		
	}
	
	
	//运行报表
	private void runreport(String keyvalue,Ibsreport ibsreport) throws Exception{
		// The base URL of the report server, which the reportlet path and parameters are appended
		// to.
		String		rptfrmsrc		= IBSServer.getIBSServer().getWebReportServer();
		Labor 		labor			= (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
		String		params			= "labornum="+labor.getLabornum();
		// The report's application must exist, or the exception message is shown to the user by
		// MenuitemClick.
		List		applst			= IBOSrvUtil.getBaseDao().findWithQuery(Ibsapps.class,"app='"+keyvalue+"'");
		if (applst.size()<=0) {		//判断是否存在
			throw new Exception("报表[" + ibsreport.getRptname() + "]对应的应用程序[" + keyvalue + "]不存在！");
		}
		Ibsapps app = (Ibsapps) applst.get(0);
		//处理组织权限
		String authlevel= IBSServer.getIBSServer().getTableInfo(app.getMaintbname()).getIbstables().getAuthlevel();
		String corpparam = "";
		String siteparam = "";
		// Only "组织级" tables get corp and site parameters. For example, labor L1 in corp C1 gives
		// "labornum=L1&corpnum=<encoded corpnum=C1>&sitenum=<encoded filter>".
		if (Util.isNotNull(authlevel) && authlevel.equals("组织级")) {
			String allsite = (String)this.getDesktop().getSession().getAttribute("allsite");
			String corpnum = labor.getCorpnum();
			// A session value of "true" for "allsite" gives a match-all site filter; otherwise the
			// "authdept" session string is passed as the filter.
			if (allsite.equals("true")) {
				// Report server version 2 encodes with CodeUtils.cjkEncode, and other versions use
				// UTF-8 URL encoding.
				if (IBSServer.getIBSServer().getRptver() == 2)
					siteparam = "&sitenum="+CodeUtils.cjkEncode("sitenum like '%'");
				else
					siteparam = "&sitenum="+URLEncoder.encode("sitenum like '%'","UTF-8");
			} else {
				String authdept = (String)this.getDesktop().getSession().getAttribute("authdept");
				if (IBSServer.getIBSServer().getRptver() == 2)
					siteparam = "&sitenum="+CodeUtils.cjkEncode(authdept);
				else
					siteparam = "&sitenum="+URLEncoder.encode(authdept,"UTF-8");
			}
			if (IBSServer.getIBSServer().getRptver() == 2)
				corpparam = "&corpnum="+CodeUtils.cjkEncode("corpnum="+corpnum);
			else
				corpparam = "&corpnum="+URLEncoder.encode("corpnum="+corpnum,"UTF-8");
			params += corpparam + siteparam;
		}
		
		List paramlst = IBOSrvUtil.getBaseDao().findWithQuery(Ibsrptparam.class,"app='"+app.getApp()+"' and rptname='"+ibsreport.getRptname()+"'");
		Map arg	= new HashMap();
		// With no Ibsrptparam rows, the report opens at once with only the auth parameters.
		if (paramlst.size()<=0) {							//无参数
			Window reportwnd = (Window)Executions.createComponents("/common/appreport.xul",
																	(Window)Path.getComponent("/topWnd/contents"),
																	arg);
			Iframe iframe = (Iframe)reportwnd.getFellow("reportView");
			// The source has the form base?reportlet=path&params, so base S and path a/b give
			// "S?reportlet=a/b&labornum=L1".
			iframe.setSrc(rptfrmsrc+"?reportlet="+ibsreport.getRptpath()+"&"+params);
			System.out.println("Reportlet："+rptfrmsrc+"?reportlet="+ibsreport.getRptpath()+"&"+params);
			TopWindow topWindow = (TopWindow) this.getDesktop().getPage("topPage").getFellow("topWnd");
			// The window height follows the desktop height; a desktop height of 700 gives "620px".
			reportwnd.setHeight((topWindow.getDesktopHeight()-80)+"px");
			reportwnd.doEmbedded();
		} else {											//有参数，则先弹出参数输入窗口
			arg.put("mainSrv", IBOSrvUtil.getBaseSrv());
			arg.put("paramList", paramlst);
			ReportParamDialog dlg = (ReportParamDialog)Executions.createComponents("/common/reportparam.xul",
																					null,arg);
			dlg.doModal();
			// Read after the modal dialog returns. An empty string means no report window is
			// opened, while the contents window stays cleared.
			String rptParamStr = dlg.getParamStr();
			if (Util.isNotNull(rptParamStr)) {
				Window reportwnd = (Window)Executions.createComponents("/common/appreport.xul",
																		(Window)Path.getComponent("/topWnd/contents"),
																		arg);
				Iframe iframe   = (Iframe)reportwnd.getFellow("reportView");
				// The user's parameters are added after the auth parameters and joined with "&".
				String myparams = params + "&" + rptParamStr;
				iframe.setSrc(rptfrmsrc+"?reportlet="+ibsreport.getRptpath()+"&"+myparams);
				System.out.println("Reportlet："+rptfrmsrc+"?reportlet="+ibsreport.getRptpath()+"&"+myparams);
				TopWindow topWindow = (TopWindow) this.getDesktop().getPage("topPage").getFellow("topWnd");
				reportwnd.setHeight((topWindow.getDesktopHeight()-80)+"px");
				reportwnd.doEmbedded();
			}
		}
	}
	
	
	
	/**
	 * 点击APP项后的事件
	 */
	public class MenuitemClick implements EventListener
	{
		public void onEvent(Event event) throws UiException
		{
			// Every listener is registered on a Menuitem, so the target can be cast to one.
			Menuitem curitem = (Menuitem)event.getTarget();
			try {
				// Any failure, including runreport's missing-app exception, is shown to the user
				// as its message text in a message box.
				menuitemClick(curitem);
			} catch(Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					// Used only when the message box itself cannot be shown.
					e1.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}
	}
	
	/**
	 * 一个空事件响应，什么也不做
	 */
	private class NullClick 
	{
		private void onEvent(Event event) throws UiException
		{
		}

		private boolean isAsap() {
			return true;
		}
	}
	
}
