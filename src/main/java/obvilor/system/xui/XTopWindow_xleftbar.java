/*
 * Builds the main application frame after login. It chooses between a tree-style left navigation
 * and a horizontal top menu from the logged-in labor's settings, fills that menu for one system
 * from the menu, app-authorization, portal and report tables, and shows the chosen entry in the
 * central contents window. onCreate looks the bars up by id and then calls createNav or
 * createTopNav, which also store the first permitted portal in firstPortal for resetScreen. Each
 * menu entry carries its target as its value plus "apptype" and "ibsapps" attributes. The three
 * click listeners read these back and all route to openApp, which embeds a page, an iframe URL, a
 * portal or a report.
 */
package obvilor.system.xui;

import com.fr.base.CodeUtils;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Path;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Div;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.business.ibs.IbsmenusSrv;
import obvilor.business.ibs.IbsportalSrv;
import obvilor.business.user.IbsappauthSrv;
import obvilor.domain.corp.Department;
import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibsportal;
import obvilor.domain.ibs.Ibsportalauth;
import obvilor.domain.ibs.Ibsreport;
import obvilor.domain.ibs.Ibsrptparam;
import obvilor.domain.ibs.Ibssystem;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.log.ActionLog;
import obvilor.system.rpt.ReportParamDialog;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.portal.PortalWindow;
import obvilor.system.util.Util;

import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Top window of the desktop, registered under the id "topWnd" so that other code can find it by
 * path, as runreport does with "/topWnd/contents".
 */
public class XTopWindow_xleftbar extends TopWindow {

	/**
	 * Horizontal menu bar, used only when isTreeNavMenu is false.
	 */
	private XTopBar xtopbar;
	/**
	 * Tree navigation bar, used only when isTreeNavMenu is true, and hidden otherwise if it
	 * exists.
	 */
	private XLeftBar xleftbar;
	private XMenuBar xtopmenubar;
	/**
	 * The "contents" window; openApp, resetScreen and the nav builders clear it or add to it.
	 */
	private Window mainDiv;
	/**
	 * First portal that the user may open in the current system, set once by createNav or
	 * createTopNav; while it stays null, resetScreen shows a red notice instead of a portal.
	 */
	private Ibsportal firstPortal;
	/**
	 * Defaults to tree mode; onCreate overwrites it from the labor's navmenutype before any bar is
	 * used.
	 */
	private boolean isTreeNavMenu = true;	

	public XTopWindow_xleftbar() {
		setId("topWnd");
	}

    /**
     * The flag is set before super.onCreate so that the mode is already fixed when the parent's
     * creation logic runs; only the exact value "横向" selects the top menu, and any other value,
     * including null, keeps tree mode.
     */
    public void onCreate() {
    	if("横向".equals(((Labor)Executions.getCurrent().getDesktop().getSession().getAttribute("laborinfo")).getNavmenutype()))
    		this.isTreeNavMenu=false;
    	else this.isTreeNavMenu=true;
    	super.onCreate();

		// All five components are looked up by id from the page; the bar needed for the chosen
		// mode is null-checked below.
		xleftbar = (XLeftBar)getFellow("xleftbar");
		xtopbar = (XTopBar)getFellow("xtopbar");
		xtopmenubar = (XMenuBar)getFellow("xtopmenubar");
		mainDiv = (Window)getFellow("contents");
		Div logoIcon = (Div)getFellow("logoicon");
		// Each mode requires its own bar. If that bar is missing, an error box is shown and no
		// menu is built; otherwise the other bar is hidden and CSS classes for that layout are
		// applied to the contents, menu bar and logo.
		if(isTreeNavMenu){
			if(xleftbar == null){
				try {
					Messagebox.show("index.xul文件配置错误！","错误提示",Messagebox.OK,"~./zul/img/error.gif");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return;
			}
			xtopbar.setVisible(false);			
			mainDiv.setClass("ifrc");

			xtopmenubar.setClass("container-my change-pointer container-tree");
			logoIcon.setClass("change-pointer icon-bg-tree");
		}else{
			if(xtopbar == null){
				try {
					Messagebox.show("index.xul文件配置错误！","错误提示",Messagebox.OK,"~./zul/img/error.gif");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return;
			}
			if(xleftbar != null)
				xleftbar.setVisible(false);
			mainDiv.setClass("ifrc-h");
			xtopmenubar.setClass("container-my change-pointer");
			logoIcon.setClass("change-pointer icon-bg");
		}

		// The person label is filled before the menu is built, so it appears even when the system
		// lookup below finds nothing.
		createPensonMenubar();

		// An explicit systemid request parameter builds the menu only if it names an existing
		// Ibssystem; an unknown id leaves the navigation empty without any message.
		String systemid = Executions.getCurrent().getParameter("systemid");
		if(Util.isNotNull(systemid)){
			Ibssystem requested = (Ibssystem)IBOSrvUtil.getBaseDao().findUniqueBy(Ibssystem.class, "systemid", systemid);
			if(requested != null){
				// the id ends up inside HQL string literals
				systemid = requested.getSystemid().replace("'", "''");
				try {
					if(isTreeNavMenu)
						createNav(systemid);
					else createTopNav(systemid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// Without a parameter the number of systems decides: exactly one is opened directly;
			// several redirect to the page in the "selectsystem" global setting, or
			// "/webui/selectsystem.xul" when that setting is absent or blank; zero shows a
			// message.
			IBOBaseDao baseDao = null;				
			try {
				baseDao = IBSServer.getIBSServer().getBaseDao();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			List ibssystems = baseDao.findAll(Ibssystem.class);
			if(ibssystems.size() == 1){
				Ibssystem ibssystem = (Ibssystem)ibssystems.get(0);
				try {
					if(isTreeNavMenu)
						createNav(ibssystem.getSystemid());
					else createTopNav(ibssystem.getSystemid());	
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}else if(ibssystems.size() > 1){
				Ibsglobal selectsystem = null ;
				try {
					selectsystem = (Ibsglobal)IBSServer.getIBSServer().getIbsglobalinfo().get("selectsystem");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if(selectsystem != null && Util.isNotNull(selectsystem.getIbsvalue()))
					Executions.sendRedirect(selectsystem.getIbsvalue());
				else
					Executions.sendRedirect("/webui/selectsystem.xul");
			}else{
				try {
					Messagebox.show("系统不存在，请联系管理员！");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Resizes and resets the contents area. In tree mode the contents width leaves 170px for the
     * left bar and the bar height leaves 50px for the header; for example, width 1280 and height
     * 800 give a 1110px contents window and a 750px left bar. Any open content is then discarded
     * and firstPortal is embedded, or a red notice when no portal was found.
     */
    public void resetScreen(int x, int y, int width, int height){
    	if(isTreeNavMenu){
	    	mainDiv.setWidth((width-170)+"px");
	    	xleftbar.setHeight((height-50)+"px");
    	}
    	mainDiv.getChildren().clear();
    	if(firstPortal != null){
    		PortalWindow window = new PortalWindow();
			window.setParent(mainDiv);
			try {				
				window.initPortal(firstPortal);	
			} catch (Exception e) {
				e.printStackTrace();					
			}
			window.doEmbedded();	
    	}else{
			Window w = new Window();
			w.setParent(mainDiv);
			Label l = new Label("没有可访问的门户，请选择要打开的程序！");
			l.setStyle("color:red");
			w.appendChild(l);
			w.doEmbedded();
    	}
    }
    
	/**
	 * Builds the horizontal menu for one system in three passes: the user's READ app grants, a
	 * "门户" menu of permitted portals, then one XTopMod per visible top-level module. A module is
	 * appended only if at least one child survives the permission checks. Portal-related state
	 * (firstPortal and the loading label in mainDiv) is set here, so it should run once per
	 * window.
	 */
	public void createTopNav(final String systemid) throws Exception{
		IbsmenusSrv ibsmenuSrv = (IbsmenusSrv)IBOSrvUtil.getSrv("ibsmenus");
		IbsappauthSrv ibsappauthSrv = (IbsappauthSrv)IBOSrvUtil.getSrv("ibsappauth");
		IbsportalSrv ibsportalSrv = (IbsportalSrv)IBOSrvUtil.getSrv("ibsportal");
		HashMap ibsapps = (HashMap)IBSServer.getIBSServer().getIbsappsinfo();
		Ibsusers userinfo = (Ibsusers)((HttpServletRequest)Executions.getCurrent().getNativeRequest()).getSession().getAttribute("userinfo");
		// Grants are found through every group the user belongs to; a user with none gets a single
		// notice entry and no portals or modules.
		List appauth = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='"+userinfo.getUserid()+"') and keyvalue='READ'");
		if(appauth == null || appauth.isEmpty()){
			xtopbar.appendChild(new XTopMod("没有权限！"));
			return;
		}
		// Packs the granted app codes into one search string. For grants A and B it builds
		// "^^A^^B^", so a lookup of "^B^" finds index 4; because of the leading "^", a real entry
		// is never at index 0, which is why later checks use indexOf > 0.
		String checkvalue = "^";
		for(int l=0;l<appauth.size();l++){
			Ibsappauth au = (Ibsappauth)appauth.get(l);
			checkvalue += "^"+au.getApp() + "^";	
		}
		
		// ---------------------------处理门户---------------------------start
		XTopMod portalmend = new XTopMod("门户");
		ArrayList pset = new ArrayList();
		// Portal grants come back ordered by position. pset skips a portal already added through
		// another group, and a portal is used only when exactly one Ibsportal row matches it in
		// this system.
		List apps = ibsportalSrv.findWithQuery(Ibsportalauth.class, "grpname in("+
				"select t.grpname from Ibsgroupusers t where t.userid='"+userinfo.getUserid()+"')", "position");
		for(int i=0;i<apps.size();i++){
			Ibsportalauth pa = (Ibsportalauth)apps.get(i);
			String portal = pa.getPortal();
			if(pset.contains(portal))
				continue;
			List portals = ibsportalSrv.findWithQuery("portal='"+portal+"' and (" + "systemid='"+systemid+"')");
			if(portals.size() == 1){
				Ibsportal p = (Ibsportal)portals.get(0);
				if(firstPortal == null)
					firstPortal = p;
				XTopModChild pic = new XTopModChild();
				pic.setAttribute("apptype","PORTAL");
				pic.setLabel(p.getDescription());
				pic.setValue(p);
				pic.addEventListener("onClick",new TopMenuClick(pic));
				portalmend.appendChild(pic);	
				pset.add(portal);
			}
		}
		// When any portal was added, a blue loading label is placed in the contents area, where
		// resetScreen later replaces it with firstPortal.
		if(pset.size()>0 && firstPortal != null){
			xtopbar.appendChild(portalmend);
			Window w = new Window();
			w.setParent(mainDiv);
			Label l = new Label("正在加载门户数据，请稍等......");
			l.setStyle("color:blue");
			w.appendChild(l);	
			w.doEmbedded();
		}
		// ---------------------------处理门户---------------------------end

		ibsmenuSrv.setOrderBy("position");
		List arrMod = ibsmenuSrv.findWithQuery("(" + "systemid='"+systemid+"') and menutype='MODULE' and (parentmod is null or parentmod='') and " +
				"elementtype='MODULE' and visible='Y'");
		if(arrMod != null && arrMod.size()>0){
			for(int i=0;i<arrMod.size();i++){
				Ibsmenus mod = (Ibsmenus)arrMod.get(i);
				List arrChild = ibsmenuSrv.findWithQuery("parentmod='"+mod.getModuleapp()+"' and menutype='MODULE' and " +
						"elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
				if(arrChild != null && arrChild.size()>0){
					XTopMod xmod = new XTopMod(mod.getHeader());
					boolean addflag = false;
					//处理模块的子节点-------------start
					for(int j=0;j<arrChild.size();j++){
						Ibsmenus tmod = (Ibsmenus)arrChild.get(j);
						String childapp = tmod.getKeyvalue();
						// A blank key gets a placeholder so that the "^^" it would otherwise form
						// cannot match the doubled separators in checkvalue.
						if(Util.isNull(childapp))
							childapp = "nullnull";
						// An APP child needs both a READ grant and an entry in the in-memory apps
						// map. Its value is the app's page, but a non-empty menu URL replaces it;
						// an HREF app is also drawn in blue.
						if(tmod.getElementtype().equals("APP")){
							String s = "^"+childapp+"^";
							Ibsapps childinfo = (Ibsapps)ibsapps.get((String)tmod.getKeyvalue());
							if(checkvalue.indexOf(s)>0 && childinfo != null){
								XTopModChild child = new XTopModChild();
								child.setLabel(tmod.getHeader());
								child.setValue(Util.isNull(childinfo.getPage())?"":childinfo.getPage());
								child.addEventListener("onClick",new TopMenuClick(child));
								if(Util.isNotNull(childinfo.getApptype())){
									if(childinfo.getApptype().equals("APP"))
										child.setAttribute("apptype","APP");
									else if(childinfo.getApptype().equals("HREF")){	
										child.setAttribute("apptype","HREF");
										child.setStyle("color: #3366FF;");
									}
								}
								child.setAttribute("ibsapps", childinfo);		
								if(Util.isNotNull(tmod.getUrl()))
									child.setValue(tmod.getUrl());
								addflag = true;
								xmod.appendChild(child);
							}
						}else if(tmod.getElementtype().equals("REPORT")){
							String rname = tmod.getKeyvalue();
							if(IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+userinfo.getUserid()+"' and t.rptname='"+rname+"'") > 0){
								XTopModChild child = new XTopModChild();
								child.setLabel(tmod.getHeader());
								List rlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class,"rptname='"+rname+"'");
								if(rlist.size()>0){
									child.setValue((Ibsreport)rlist.get(0));
									child.setAttribute("apptype","REPORT");
									child.addEventListener("onClick",new TopMenuClick(child));
								}
								addflag = true;
								xmod.appendChild(child);
							}
						}else if(tmod.getElementtype().equals("CHDMOD")){
							List arrChilds = ibsmenuSrv.findWithQuery("parentmod='"+tmod.getModuleapp()+"' and menutype='MODULE' and " +
									"elementtype in('APP','REPORT') and visible='Y'");
							if(arrChilds.size()>0){
								XTopModChild chlmod = new XTopModChild(tmod.getHeader());								

								boolean efflag = false;
								for(int k=0;k<arrChilds.size();k++){
									// tmod is reused for the grandchildren here; the outer loop
									// takes a fresh element on each pass, so the reuse only
									// affects the rest of this CHDMOD branch.
									tmod = (Ibsmenus)arrChilds.get(k);
									String secapp = tmod.getKeyvalue();
									if(Util.isNull(secapp))
										secapp = "nullnull";
									if(tmod.getElementtype().equals("APP")){
										String s = "^"+secapp+"^";
										Ibsapps childinfo = (Ibsapps)ibsapps.get((String)tmod.getKeyvalue());
										if(checkvalue.indexOf(s)>0 && childinfo != null){
											XTopItem item = new XTopItem(tmod.getHeader());
											item.addEventListener("onClick",new TopMenuClick(item));
											item.setValue(Util.isNull(childinfo.getPage())?"":childinfo.getPage());
											if(Util.isNotNull(childinfo.getApptype())){
												if(childinfo.getApptype().equals("APP"))
													item.setAttribute("apptype","APP");
												else if(childinfo.getApptype().equals("HREF")){	
													item.setAttribute("apptype","HREF");
													item.setStyle("color: #3366FF;");
												}
											}
											item.setAttribute("ibsapps", childinfo);	
											if(Util.isNotNull(tmod.getUrl()))
												item.setValue(tmod.getUrl());
											efflag = true;
											addflag = true;
											chlmod.appendChild(item);
										}
									}else if(tmod.getElementtype().equals("REPORT")){
										String rname = tmod.getKeyvalue();
										if(IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+userinfo.getUserid()+"' and t.rptname='"+rname+"'") > 0){
											XTopItem item = new XTopItem(tmod.getHeader());
											item.addEventListener("onClick",new TopMenuClick(item));
											List rlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class,"rptname='"+rname+"'");
											if(rlist.size()>0){
												item.setValue((Ibsreport)rlist.get(0));
												item.setAttribute("apptype","REPORT");
												item.setStyle("color: #339933;");
											}
											efflag = true;
											addflag = true;
											chlmod.appendChild(item);
										}
									}
								}
								if(efflag)
									xmod.appendChild(chlmod);
							}
						}
					}
					//处理模块的子节点---------------end				
					if(addflag)
						xtopbar.appendChild(xmod);
				}
			}
		}
	}
    
	/**
	 * Tree-navigation counterpart of createTopNav, with the same grant string, portal pass and
	 * module filters, built from XLeft components. The portal group starts open. CHDMOD sub-menus
	 * are split into a left-bar item and a separate XLeftChild panel added to this window, and the
	 * two are paired by a shared link key.
	 */
	public void createNav(final String systemid) throws Exception{
		IbsmenusSrv ibsmenuSrv = (IbsmenusSrv)IBOSrvUtil.getSrv("ibsmenus");
		IbsappauthSrv ibsappauthSrv = (IbsappauthSrv)IBOSrvUtil.getSrv("ibsappauth");
		IbsportalSrv ibsportalSrv = (IbsportalSrv)IBOSrvUtil.getSrv("ibsportal");
		HashMap ibsapps = (HashMap)IBSServer.getIBSServer().getIbsappsinfo();
		Ibsusers userinfo = (Ibsusers)((HttpServletRequest)Executions.getCurrent().getNativeRequest()).getSession().getAttribute("userinfo");
		List appauth = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='"+userinfo.getUserid()+"') and keyvalue='READ'");
		if(appauth == null || appauth.isEmpty()){
			xleftbar.appendChild(new XLeftMod("没有权限！"));
			return;
		}
		String checkvalue = "^";
		for(int l=0;l<appauth.size();l++){
			Ibsappauth au = (Ibsappauth)appauth.get(l);
			checkvalue += "^"+au.getApp() + "^";	
		}
		
		// ---------------------------处理门户---------------------------start
		XLeftMod portalmend = new XLeftMod("门户");
		portalmend.setOpen(true);
		ArrayList pset = new ArrayList();
		List apps = ibsportalSrv.findWithQuery(Ibsportalauth.class, "grpname in("+
				"select t.grpname from Ibsgroupusers t where t.userid='"+userinfo.getUserid()+"')", "position");
		for(int i=0;i<apps.size();i++){
			Ibsportalauth pa = (Ibsportalauth)apps.get(i);
			String portal = pa.getPortal();
			if(pset.contains(portal))
				continue;
			List portals = ibsportalSrv.findWithQuery("portal='"+portal+"' and (" + "systemid='"+systemid+"')");
			if(portals.size() == 1){
				Ibsportal p = (Ibsportal)portals.get(0);
				if(firstPortal == null)
					firstPortal = p;
				XLeftItem pic = new XLeftItem();
				pic.setAttribute("apptype","PORTAL");
				pic.setLabel(p.getDescription());
				pic.setValue(p);
				pic.addEventListener("onClick",new ItemClick(pic));
				portalmend.appendChild(pic);	
				pset.add(portal);
			}
		}
		if(pset.size()>0 && firstPortal != null){
			xleftbar.appendChild(portalmend);
			Window w = new Window();
			w.setParent(mainDiv);
			Label l = new Label("正在加载门户数据，请稍等......");
			l.setStyle("color:blue");
			w.appendChild(l);	
			w.doEmbedded();
		}
		// ---------------------------处理门户---------------------------end

		boolean hadClicked = false;
		ibsmenuSrv.setOrderBy("position");
		List arrMod = ibsmenuSrv.findWithQuery("(" + "systemid='"+systemid+"') and menutype='MODULE' and (parentmod is null or parentmod='') and " +
				"elementtype='MODULE' and visible='Y'");
		if(arrMod != null && arrMod.size()>0){
			for(int i=0;i<arrMod.size();i++){
				Ibsmenus mod = (Ibsmenus)arrMod.get(i);
				List arrChild = ibsmenuSrv.findWithQuery("parentmod='"+mod.getModuleapp()+"' and menutype='MODULE' and " +
						"elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
				if(arrChild != null && arrChild.size()>0){
					XLeftMod xmod = new XLeftMod(mod.getHeader());
					boolean addflag = false;
					//处理模块的子节点-------------start
					for(int j=0;j<arrChild.size();j++){
						Ibsmenus tmod = (Ibsmenus)arrChild.get(j);
						String childapp = tmod.getKeyvalue();
						if(Util.isNull(childapp))
							childapp = "nullnull";
						if(tmod.getElementtype().equals("APP")){
							String s = "^"+childapp+"^";
							Ibsapps childinfo = (Ibsapps)ibsapps.get((String)tmod.getKeyvalue());
							if(checkvalue.indexOf(s)>0 && childinfo != null){
								XLeftItem child = new XLeftItem();
								child.setLabel(tmod.getHeader());
								child.setValue(Util.isNull(childinfo.getPage())?"":childinfo.getPage());
								child.addEventListener("onClick",new ItemClick(child));
								if(Util.isNotNull(childinfo.getApptype())){
									if(childinfo.getApptype().equals("APP"))
										child.setAttribute("apptype","APP");
									else if(childinfo.getApptype().equals("HREF")){	
										child.setAttribute("apptype","HREF");
										child.setStyle("color: #3366FF;");
									}
								}
								child.setAttribute("ibsapps", childinfo);		
								if(Util.isNotNull(tmod.getUrl()))
									child.setValue(tmod.getUrl());
								addflag = true;
								xmod.appendChild(child);
							}
						}else if(tmod.getElementtype().equals("REPORT")){
							String rname = tmod.getKeyvalue();
							if(IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+userinfo.getUserid()+"' and t.rptname='"+rname+"'") > 0){
								XLeftItem child = new XLeftItem();
								child.setLabel(tmod.getHeader());
								List rlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class,"rptname='"+rname+"'");
								if(rlist.size()>0){
									child.setValue((Ibsreport)rlist.get(0));
									child.setAttribute("apptype","REPORT");
									child.addEventListener("onClick",new ItemClick(child));
								}
								addflag = true;
								xmod.appendChild(child);
							}
						}else if(tmod.getElementtype().equals("CHDMOD")){
							List arrChilds = ibsmenuSrv.findWithQuery("parentmod='"+tmod.getModuleapp()+"' and menutype='MODULE' and " +
									"elementtype in('APP','REPORT') and visible='Y'");
							if(arrChilds.size()>0){								
								XLeftItem chlmod = new XLeftItem(tmod.getHeader());
								// The link key joins the parent module code and the key value, so
								// parent "M01" with key "SUB" gives "M01_SUB"; the item and the
								// panel must carry the same key to be matched.
								String linkMenu = tmod.getParentmod() + "_" + tmod.getKeyvalue();
								chlmod.setLinkMenu(linkMenu);

								XLeftChild xlmod = new XLeftChild(tmod.getHeader());
								xlmod.setLinkMenu(linkMenu);
								boolean efflag = false;
								for(int k=0;k<arrChilds.size();k++){
									tmod = (Ibsmenus)arrChilds.get(k);
									String secapp = tmod.getKeyvalue();
									if(Util.isNull(secapp))
										secapp = "nullnull";
									if(tmod.getElementtype().equals("APP")){
										String s = "^"+secapp+"^";
										Ibsapps childinfo = (Ibsapps)ibsapps.get((String)tmod.getKeyvalue());
										if(checkvalue.indexOf(s)>0 && childinfo != null){
											XLeftChildItem item = new XLeftChildItem(tmod.getHeader());
											item.addEventListener("onClick",new ItemChildClick(item));
											item.setValue(Util.isNull(childinfo.getPage())?"":childinfo.getPage());
											if(Util.isNotNull(childinfo.getApptype())){
												if(childinfo.getApptype().equals("APP"))
													item.setAttribute("apptype","APP");
												else if(childinfo.getApptype().equals("HREF")){	
													item.setAttribute("apptype","HREF");
													item.setStyle("color: #3366FF;");
												}
											}
											item.setAttribute("ibsapps", childinfo);	
											if(Util.isNotNull(tmod.getUrl()))
												item.setValue(tmod.getUrl());
											efflag = true;
											addflag = true;
											xlmod.appendXChild(item);
										}
									}else if(tmod.getElementtype().equals("REPORT")){
										String rname = tmod.getKeyvalue();
										if(IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+userinfo.getUserid()+"' and t.rptname='"+rname+"'") > 0){
											XLeftChildItem item = new XLeftChildItem(tmod.getHeader());
											item.addEventListener("onClick",new ItemChildClick(item));
											List rlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class,"rptname='"+rname+"'");
											if(rlist.size()>0){
												item.setValue((Ibsreport)rlist.get(0));
												item.setAttribute("apptype","REPORT");
												item.setStyle("color: #339933;");
											}
											efflag = true;
											addflag = true;
											xlmod.appendXChild(item);
										}
									}
								}
								// The item is marked as having children, and the panel is attached
								// to this top window rather than to xleftbar, only when some
								// grandchild passed; otherwise neither is added.
								if(efflag){
									chlmod.setHaschild(true);
									xmod.appendChild(chlmod);
									appendChild(xlmod);
								}
							}
						}
					}
					//处理模块的子节点---------------end				
					if(addflag) {
						if(pset.size()<=0 && !hadClicked){
							xmod.setOpen(true);
							hadClicked = true;
						}
						xleftbar.appendChild(xmod);
					}
				}
			}
		}
	}
	
	/**
	 * Shows the labor's name followed by the department description in parentheses. If deptnum
	 * matches no Department, the raw deptnum is shown, and the label is left untouched when the
	 * page has no "personInfo" item.
	 */
	public void createPensonMenubar(){
		XMenuItem _menuInfo = (XMenuItem)getFellow("personInfo");
		if(_menuInfo != null){
			Labor labor = Util.getLaborInfo();
			String corpname = labor.getDeptnum();
			if(Util.isNotNull(corpname)){
				Department corp = (Department)IBOSrvUtil.getBaseDao().findUniqueBy(Department.class, "deptnum", corpname);
				if(corp != null)
					corpname = corp.getDescription();
			}
			_menuInfo.setLabel(labor.getLaborname()+"("+corpname+")");
		}
	}
	
    /**
     * Click handler for third-level items in the tree panels. It passes the item's stored value,
     * apptype and ibsapps to openApp and shows any failure's message in a box instead of letting
     * it propagate.
     */
    public class ItemChildClick implements EventListener{
    	private XLeftChildItem _xLeftChild;
    	public ItemChildClick(XLeftChildItem item){
    		_xLeftChild = item;
    	}
        /**
         * Returning true marks this listener for handling as soon as the click occurs.
         */
        public boolean isAsap(){ return true; }
        public void onEvent(Event event) throws UiException {
    		try{
    			Object value = _xLeftChild.getValue();
				String appType = (String)_xLeftChild.getAttribute("apptype");
    			Ibsapps apps = (Ibsapps)_xLeftChild.getAttribute("ibsapps");
				openApp(apps, appType, value);
    		}catch(Exception ex){
    			try {
					Messagebox.show(ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}         
		}
    }
    
    /**
     * Click handler for left-bar items, covering portal, APP and report entries; it routes to
     * openApp in the same way as ItemChildClick.
     */
    public class ItemClick implements EventListener {
    	private XLeftItem _xleftItem;
    	public ItemClick(XLeftItem item){
    		_xleftItem = item;
    	}
        public boolean isAsap(){ return true; }
		public void onEvent(Event event) throws UiException {
    		try{
    			Object value = _xleftItem.getValue();
				String appType = (String)_xleftItem.getAttribute("apptype");
    			Ibsapps apps = (Ibsapps)_xleftItem.getAttribute("ibsapps");
				openApp(apps, appType, value);
    		}catch(Exception ex){
    			try {
					Messagebox.show(ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
		}
    }
    
    /**
     * Click handler for top-menu entries. It reads value and apptype only from XTopModChild or
     * XTopItem; for any other Div both stay null, and openApp then opens nothing.
     */
    public class TopMenuClick implements EventListener {
    	private Div _div;
    	public TopMenuClick(Div c){
    		_div = c;
    	}
        public boolean isAsap(){ return true; }
		public void onEvent(Event event) throws UiException {
			Object value = null;
			String appType = null;
			Ibsreport report = null;
    		if(_div instanceof XTopModChild){
    			XTopModChild obj = (XTopModChild)_div;
    			value = obj.getValue();
    			appType = (String)_div.getAttribute("apptype");
    		}else if(_div instanceof XTopItem){
    			XTopItem obj = (XTopItem)_div;
    			value = obj.getValue();
    			appType = (String)_div.getAttribute("apptype");
    		}
    	
		    // ibsapps is set only on APP entries, so portal and report clicks pass null here.
		    Ibsapps apps = (Ibsapps)_div.getAttribute("ibsapps");
	    	try {
				openApp(apps, appType, value);
			} catch (Exception ex) {
				try {
					Messagebox.show(ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Opens a menu target in the contents area. The optional action logger is instantiated by
     * reflection from the class named in the "ActionLog" global setting on every call. A session
     * "curwindow" that refuses to close aborts the action before anything is cleared. Dispatch
     * then goes by apptype: an HREF URL is shown in an iframe, REPORT goes to runreport, PORTAL
     * embeds the portal, and anything else, including a null apptype, is treated as a page path.
     */
    public void openApp(Ibsapps apps, String appType, Object value) throws Exception{
   		Session session = getDesktop().getSession();
   		Ibsusers ibsusers = (Ibsusers)session.getAttribute("userinfo");
   		Labor labor = (Labor)session.getAttribute("laborinfo");
   		Ibsglobal actionlogs = (Ibsglobal)IBSServer.getIBSServer().getIbsglobalinfo().get("ActionLog");
   		if(actionlogs != null){
   			ActionLog actionLog = (ActionLog)Class.forName(actionlogs.getIbsvalue()).newInstance();
   			actionLog.moduleMenuAction(ibsusers, labor, apps, appType, value);
   		}
    	RecWindow curwindow = (RecWindow)getDesktop().getSession().getAttribute("curwindow");
    	if(curwindow != null){
    		if(!curwindow.closeWindow())
    			return;
    	}
		mainDiv.getChildren().clear();
		Map args;
		// Embedded windows are made 20px narrower than the desktop, for example 1260px on a 1280px
		// desktop.
		int _width = getDesktopWidth()-20;
		if(appType != null && appType.equals("HREF")){
			String url = (String)value;
    		args = new HashMap();
    		Window w = (Window)Executions.createComponents("/webui/urliframe.xul", mainDiv, args);
			w.setWidth(_width+"px");
    		Iframe urlview = (Iframe)w.getFellow("urlView");
    		urlview.setSrc(url);
    		w.doEmbedded();
		}else if(appType != null && appType.equals("REPORT")){
			Ibsreport rpt = (Ibsreport)value;
			runreport(rpt.getApp(), rpt);
		}else if(appType != null && appType.equals("PORTAL")){
			Ibsportal portal = (Ibsportal)value;
			PortalWindow window = new PortalWindow();
			window.setParent(mainDiv);
			window.initPortal(portal);
			window.doEmbedded();
		}else{
			// A null value opens nothing. A page path must be non-empty and start with "/";
			// otherwise a message is shown and the already-cleared contents area stays empty. The
			// page receives the app code as its "app" argument.
			if(value != null){
				String page = (String)value;
				if(Util.isNull(page) || !page.startsWith("/")){
					Messagebox.show("页面地址错误，请检查应用程序配置，页面地址必须以‘/’开头！");
					return;
				}
				Map arg = new HashMap();
	    		arg.put("app", apps.getApp());
	    		Window mainWnd = (Window)Executions.createComponents(page, mainDiv, arg);
	    		mainWnd.setWidth(_width+"px");
	    		mainWnd.doEmbedded();	
			}
		}
    }
    
    /**
     * Builds the report server URL as reportRoot?reportlet=<rptpath>&<params>. The params always
     * start with labornum and add corpnum and sitenum filters only when the app's main table has
     * authlevel "组织级". Those filters are encoded with CodeUtils.cjkEncode when the report version
     * is 2, and otherwise URL-encoded as UTF-8. The report's app must exist, or an exception
     * carrying the report and app names is thrown to the click handler.
     */
    private void runreport(String app, Ibsreport rpt) throws Exception{
		Labor labor = (Labor)getDesktop().getSession().getAttribute("laborinfo");
		String reportRoot = IBSServer.getIBSServer().getWebReportServer();
    	String par = "labornum=" + labor.getLabornum();
		List apps = IBOSrvUtil.getBaseDao().findWithQuery(Ibsapps.class, "app='" + app + "'");
    	if(apps.size()<=0)
    		throw new Exception("报表["+rpt.getRptname()+"]对应的应用程序["+app+"]不存在！");
    	Ibsapps appinfo = (Ibsapps)apps.get(0);
    	String autddept = IBSServer.getIBSServer().getTableInfo(appinfo.getMaintbname()).getIbstables().getAuthlevel();
    	
    	String deptpar = "";
    	String sitepar = "";
    	if(Util.isNotNull(autddept)){
    		if(autddept.equals("组织级")){
    			// The session flag "allsite" equal to "true" sends a match-all site condition;
    			// otherwise the session's "authdept" value is sent as the site filter.
    			String allsite = (String)getDesktop().getSession().getAttribute("allsite");
    			String corpnum = labor.getCorpnum();
				if(allsite.equals("true")){
					if(IBSServer.getIBSServer().getRptver() == 2)
						sitepar = "&sitenum=" + CodeUtils.cjkEncode("sitenum like '%'");
					else sitepar = "&sitenum=" + URLEncoder.encode("sitenum like '%'","UTF-8");
				}else{
					String orgnum = (String)getDesktop().getSession().getAttribute("authdept");
					if(IBSServer.getIBSServer().getRptver() == 2)
						sitepar = "&sitenum=" + CodeUtils.cjkEncode(orgnum);
					else sitepar = "&sitenum=" + URLEncoder.encode(orgnum,"UTF-8");
				}
				
				if(IBSServer.getIBSServer().getRptver() == 2)
					deptpar += "&corpnum=" + CodeUtils.cjkEncode("corpnum="+corpnum);
				else deptpar = "&corpnum=" + URLEncoder.encode("corpnum="+corpnum,"UTF-8");
    		}
    	}
    	// The corp filter comes before the site filter, giving, for example,
    	// "labornum=X&corpnum=...&sitenum=...".
    	par = par + deptpar + sitepar;
		List l = IBOSrvUtil.getBaseDao().findWithQuery(Ibsrptparam.class, "app='" + appinfo.getApp()+"' and rptname='"+rpt.getRptname()+"'");
		Map targs = new HashMap();
    	// Reports with Ibsrptparam rows first open a modal parameter dialog. The report is
    	// embedded only if the dialog returns a non-empty parameter string, which is appended
    	// after the fixed params; otherwise the cleared contents area is left empty.
    	if(l.size()>0){
    		targs.put("mainSrv", IBOSrvUtil.getBaseSrv());    		
    		targs.put("paramList", l); 
    		
    		ReportParamDialog window = (ReportParamDialog)Executions.createComponents("/common/reportparam.xul", null, targs);
    		window.doModal();
    		if(Util.isNotNull(window.getParamStr())){
	    		Window mainWnd = (Window)Executions.createComponents("/common/appreport.xul", (Window)Path.getComponent("/topWnd/contents"), targs);
	    		
	    		Iframe rptView = (Iframe)mainWnd.getFellow("reportView");
	    		String param = par + "&" + window.getParamStr();
				rptView.setSrc(reportRoot+"?reportlet="+rpt.getRptpath()+"&"+param);
				System.out.println("Reportlet：" + reportRoot+"?reportlet="+rpt.getRptpath()+"&"+param);

	    		// Sizes the report window from the desktop height of the registered top window,
	    		// 80px shorter than the desktop.
	    		TopWindow top = (TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
	    		mainWnd.setHeight((top.getDesktopHeight()-80)+"px");				
	    		mainWnd.doEmbedded();  	    		
    		}
    	}else{    		
			Window mainWnd = (Window)Executions.createComponents("/common/appreport.xul", mainDiv, targs);
    		Iframe rptView = (Iframe)mainWnd.getFellow("reportView");
			rptView.setSrc(reportRoot+"?reportlet="+rpt.getRptpath()+"&"+par);
			System.out.println("Reportlet：" + reportRoot+"?reportlet="+rpt.getRptpath()+"&"+par);
			
    		TopWindow top = (TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
    		mainWnd.setWidth((top.getDesktopWidth()-80)+"px");
    		mainWnd.setHeight((top.getDesktopHeight()-80)+"px");				
    		mainWnd.doEmbedded();			    		
    	}
    }
    
	/**
	 * Reports the navigation mode chosen in onCreate: true for the tree bar, false for the top
	 * menu.
	 */
	public boolean isTreeNavMenu(){
		return this.isTreeNavMenu;
	}
	
}
