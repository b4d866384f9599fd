/*
 * Builds one drop-down navigation menu for a module, filtered by what the session user may read,
 * and opens the chosen entry in the shared contents window. onCreate runs createNavmenu once. It
 * reads the user from the session and collects the user's readable apps. It then turns the
 * module's menu rows into popup items, and a child module becomes a nested menu only if it holds
 * at least one permitted item. Each item keeps its target in its value and attributes.
 * MenuitemClick passes a click to menuitemClick, which closes the current record window, clears
 * the contents window and then embeds a page, an iframe or a report through runreport.
 */
package obvilor.system.ui.common;

import com.fr.base.CodeUtils;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Path;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Menu;
import com.obvilor.zul.Menubar;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.business.ibs.IbsmenusSrv;
import obvilor.business.user.IbsappauthSrv;
import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibsreport;
import obvilor.domain.ibs.Ibsrptparam;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.rpt.ReportParamDialog;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * The bar's id and contents depend on module, so setModule must run before the onCreate event.
 */
public class  ModuleMenuBar extends Menubar{
	
	/**
	 * Held upper-cased by setModule and matched against moduleapp in the module query.
	 */
	private String module;
	/**
	 * Icon of the single top-level menu that createNavmenu builds.
	 */
	private String image;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public ModuleMenuBar()
	{
		// Autodrop opens the popup when the mouse moves over the menu, without a click.
		this.setAutodrop(true);
		this.setStyle("border: 0px");
	}
	public void onCreate() throws Exception
	{
		// For module "FIN" the id becomes "FIN_ModuleMenubar". If module was never set, the id
		// starts with "null".
		this.setId(module+"_ModuleMenubar");
		createNavmenu();
	}

	public void createNavmenu() throws Exception
	{
		// The session attribute "userinfo" must hold the logged-in user, because its userid drives
		// every permission query below.
		Ibsusers user=(Ibsusers)this.getDesktop().getSession().getAttribute("userinfo");
		IbsmenusSrv menuSrv=(IbsmenusSrv)IBOSrvUtil.getSrv("ibsmenus");
		IbsappauthSrv appauthSrv=(IbsappauthSrv)IBOSrvUtil.getSrv("ibsappauth");
		
		HashMap ibsappsinfo=IBSServer.getIBSServer().getIbsappsinfo();
		// Collects the READ grants of every group the user belongs to. The user id is quoted so it
		// stays inside the HQL literal.
		List tmpList=appauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='"+quote(user.getUserid())+"') and keyvalue='READ'");
		Ibsappauth appauth=null;
		// readable apps joined as "^^app1^^app2^" so each can be looked up as "^app^"
		String authStr="^";
		// With grants for apps A and B, authStr becomes "^" + "^A^" + "^B^" = "^^A^^B^". With no
		// grants it stays "^", so no APP item passes the check below.
		for(int i=0;i<tmpList.size();i++)
		{
			appauth=(Ibsappauth)tmpList.get(i);
			authStr+="^"+appauth.getApp()+"^";
		}
		Menu navmenu=new Menu();
		navmenu.setImage(this.getImage());
		// Ordering by position is set on the service before the module lookup so rows come back in
		// menu order.
		menuSrv.setOrderBy("position");
		List muduleList=menuSrv.findWithQuery("menutype='MODULE' and elementtype='MODULE' and visible='Y' and moduleapp='"+quote(this.getModule())+"'");
		if(muduleList!=null&&muduleList.size()>0)
		{
			Ibsmenus tmpnav=null;
			for(int i=0;i<muduleList.size();i++)
			{
				tmpnav=(Ibsmenus)muduleList.get(i);
				// Direct children of the module row. Apps and reports become items, and child
				// modules become nested menus.
				List tmpList2=menuSrv.findWithQuery("parentmod='"+quote(tmpnav.getModuleapp())+"' and menutype='MODULE' and elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
				if(tmpList2!=null&&tmpList2.size()>0)
				{
					// A popup is created only when the module has children, and it takes the bar's
					// width.
					Menupopup popupnav=new Menupopup();
					popupnav.setWidth(this.getWidth());
					navmenu.appendChild(popupnav);
					boolean first=true;
					for(int j=0;j<tmpList2.size();j++)
					{
						tmpnav=(Ibsmenus)tmpList2.get(j);
						String appid=tmpnav.getKeyvalue();
						if(Util.isNull(appid)){appid="nullnull";}
						if(tmpnav.getElementtype().equals("APP"))
						{
							String app="^"+appid+"^";
							Ibsapps ibsapps=(Ibsapps)ibsappsinfo.get(tmpnav.getKeyvalue());
							// Looking up "^A^" in "^^A^^B^" gives index 1, so the item is shown.
							// An app with no READ grant gives -1 and is skipped.
							if(app!=null&&authStr.indexOf(app)>0)
							{
									Menuitem mitem=new Menuitem();
									// The id joins parent module, app key and loop index. For
									// example, parent "FIN", key "invoice" and j=3 give
									// "FIN_invoice3".
									mitem.setId(tmpnav.getParentmod()+"_"+tmpnav.getKeyvalue()+j);
									mitem.setLabel(tmpnav.getHeader());
									mitem.setImage(tmpnav.getImage());
									mitem.setImage("/images/node_image_item_app.gif");
									// The value defaults to the app's page path. A non-empty menu
									// url below replaces it, and that value is what menuitemClick
									// opens.
									mitem.setValue((Util.isNull(ibsapps.getPage())?"":ibsapps.getPage()));
									mitem.addEventListener("onClick", new MenuitemClick());
									if(Util.isNotNull(ibsapps.getApptype()))
									{
										if(ibsapps.getApptype().equals("APP"))
										{
											mitem.setAttribute("apptype", "APP");
										}
										else if(ibsapps.getApptype().equals("HREF"))
										{
											mitem.setAttribute("apptype", "HREF");
											mitem.setStyle("color: #3366FF;");
											mitem.setImage("/images/btn_nextpage1.gif");
										}
									}
									// Keeps the app record on the item so click handling can reach
									// it.
									mitem.setAttribute("ibsapps", ibsapps);
									if(Util.isNotNull(tmpnav.getUrl()))
									{
										mitem.setValue((Util.isNull(tmpnav.getUrl())?"":tmpnav.getUrl()));
									}
									popupnav.appendChild(mitem);
							}
						}
						else if(tmpnav.getElementtype().equals("REPORT"))
						{
							String rptname=tmpnav.getKeyvalue();
							// Report access is granted per group: a nonzero count of matching
							// Ibsrptauth rows for any of the user's groups shows the item.
							int count=IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+quote(user.getUserid())+"' and t.rptname='"+quote(rptname)+"'");
							if(count>0)
							{
								Menuitem mitem=new Menuitem();
								mitem.setId(tmpnav.getParentmod()+"_"+tmpnav.getKeyvalue()+j);
								mitem.setLabel(tmpnav.getHeader());
								mitem.setImage(tmpnav.getImage());
								mitem.addEventListener("onClick", new MenuitemClick());
								// Without a matching Ibsreport row the item gets no apptype, so a
								// click falls to the generic page branch of menuitemClick.
								List resultList=IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class, "rptname='"+quote(rptname)+"'");
								if(resultList.size()>0)
								{
									Ibsreport ibsreport=(Ibsreport)resultList.get(0);
									mitem.setAttribute("apptype","REPORT");
									mitem.setAttribute("value",ibsreport);
									mitem.setStyle("color: #339933;");
									mitem.setImage("/images/btn_advsearch.gif");
								}
								popupnav.appendChild(mitem);
							}
						}
						else if(tmpnav.getElementtype().equals("CHDMOD"))
						{
							String moduleapp=tmpnav.getModuleapp();
							// A child module lists only APP and REPORT rows, so nesting stops at
							// one level.
							List moduleList=menuSrv.findWithQuery("parentmod='"+quote(moduleapp)+"' and menutype='MODULE' and elementtype in('APP','REPORT') and visible='Y'");
							if(moduleList!=null&&moduleList.size()>0)
							{
								Menu nav=new Menu();
								nav.setLabel(tmpnav.getHeader());
								nav.setImage("/images/node_image_default.gif");
								Menupopup menupop=new Menupopup();
								// Set once any child passes its permission check. The nested menu
								// is attached only then, so empty submenus stay hidden.
								boolean isHavSub=false;
								nav.appendChild(menupop);
								Ibsmenus tmpItem=null;
								for(int k=0;k<moduleList.size();k++)
								{
									tmpItem=(Ibsmenus)moduleList.get(k);
									appid=tmpItem.getKeyvalue();
									if(Util.isNull(appid)){appid="nullnull";}
									if(tmpItem.getElementtype().equals("APP"))
									{
										String app="^"+appid+"^";
										Ibsapps ibsapps=(Ibsapps)ibsappsinfo.get(tmpItem.getKeyvalue());
										if(app!=null&&authStr.indexOf(app)>0)
										{
												Menuitem mitem=new Menuitem();
												mitem.setId(tmpItem.getParentmod()+"_"+tmpItem.getKeyvalue()+j);
												mitem.setLabel(tmpItem.getHeader());
												mitem.setImage(tmpItem.getImage());
												mitem.setValue((Util.isNull(ibsapps.getPage())?"":ibsapps.getPage()));
												mitem.addEventListener("onClick", new MenuitemClick());
												if(Util.isNotNull(ibsapps.getApptype()))
												{
													if(ibsapps.getApptype().equals("APP"))
													{
														mitem.setAttribute("apptype", "APP");
													}
													else if(ibsapps.getApptype().equals("HREF"))
													{
														mitem.setAttribute("apptype", "HREF");
														mitem.setStyle("color: #3366FF;");
														mitem.setImage("/images/btn_nextpage1.gif");
					}
												}
												mitem.setAttribute("ibsapps", ibsapps);
												if(Util.isNotNull(tmpItem.getUrl()))
												{
													mitem.setValue((Util.isNull(tmpItem.getUrl())?"":tmpItem.getUrl()));
												}
												isHavSub=true;
												menupop.appendChild(mitem);
										}
									}
									else if(tmpItem.getElementtype().equals("REPORT"))
									{
										String rptname=tmpItem.getKeyvalue();
										int count=IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+quote(user.getUserid())+"' and t.rptname='"+quote(rptname)+"'");
										if(count>0)
										{
											Menuitem mitem=new Menuitem();
											mitem.setId(tmpItem.getParentmod()+"_"+tmpItem.getKeyvalue()+j);
											mitem.setLabel(tmpItem.getHeader());
											mitem.setImage(tmpnav.getImage());
											mitem.addEventListener("onClick", new MenuitemClick());
											List resultList=IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class, "rptname='"+quote(rptname)+"'");
											if(resultList.size()>0)
											{
												Ibsreport ibsreport=(Ibsreport)resultList.get(0);
												mitem.setAttribute("apptype","REPORT");
												mitem.setAttribute("value",ibsreport);
												mitem.setStyle("color: #339933;");
												mitem.setImage("/images/btn_advsearch.gif");
											}
											isHavSub=true;
											menupop.appendChild(mitem);
										}
									}
								}
								if(isHavSub)
								{
									popupnav.appendChild(nav);
								}
							}
						}
					}
				}
			}
		}
		// The top menu is appended even when no popup was built.
		this.appendChild(navmenu);
	}
	
	private class NullClick
	{
	    private void onEvent(Event event)
		        throws UiException
		    {
		    }

		private boolean isAsap(){return true;}
	}
	public class MenuitemClick implements EventListener
	{
		/**
		 * An exception from opening the item is shown to the user in a message box instead of
		 * propagating.
		 */
		public void onEvent(Event event) throws UiException
		{
		    Menuitem m=(Menuitem)event.getTarget();
            try {
				menuitemClick(m);
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		public boolean isAsap(){return true;}
	}
	
	public void menuitemClick(Menuitem m) throws Exception
	{
		// The session attribute "curwindow" holds the open record window. When closeWindow returns
		// false, navigation stops before the contents are cleared, so the current work stays on
		// screen.
		RecWindow wd=(RecWindow)this.getDesktop().getSession().getAttribute("curwindow");
		if(wd!=null)
		{
			boolean b=wd.closeWindow();
			if(!b)
				return ;
		}
		// The component at path /topWnd/contents must exist. Clearing it first means each click
		// leaves only the newly opened content.
		Window contentWnd=(Window)Path.getComponent("/topWnd"+"/"+"contents");
		contentWnd.getChildren().clear();
		if(m!=null)
		{
			String apptype=(String)m.getAttribute("apptype");
			if(apptype!=null&&apptype.equals("HREF"))
			{
				// HREF items load a wrapper page and point its urlView iframe at the item's value.
				Window appWnd=(Window)Executions.createComponents("/webui/urliframe.xul", contentWnd, new HashMap());
			    Iframe iframe=(Iframe)appWnd.getFellow("urlView");
			    iframe.setSrc(m.getValue());
			    appWnd.doEmbedded();
			}
			else if(apptype!=null&&apptype.equals("REPORT"))
			{
				Ibsreport ibsreport=(Ibsreport)m.getAttribute("value");
				runreport(ibsreport.getApp(), ibsreport);
			}
			else
			{
				HashMap map=new HashMap();
				// For APP items and items with no apptype, the value is a page path that is
				// embedded and titled with the menu label.
				Window appWnd=(Window)Executions.createComponents(m.getValue(), contentWnd, map);
				appWnd.setTitle(m.getLabel());
	            appWnd.doEmbedded();
			}
		}
	}
	private void runreport(String app,Ibsreport ibsreport) throws Exception
	{
		// Base URL of the report server. The reportlet path and params are appended to it below.
		String webReportServer=IBSServer.getIBSServer().getWebReportServer();
		String params="";
		Labor labor=(Labor)this.getDesktop().getSession().getAttribute("laborinfo");
		// The session attribute "laborinfo" must hold the user's labor record. Its number is
		// always the first report parameter.
		params="labornum="+labor.getLabornum();
		List ibsappsList =IBOSrvUtil.getBaseDao().findWithQuery(Ibsapps.class, "app='"+quote(app)+"'");
		if(ibsappsList.size()>0)
		{
			Ibsapps ibsapps=(Ibsapps)ibsappsList.get(0);
			String authlevel=IBSServer.getIBSServer().getTableInfo(ibsapps.getMaintbname()).getIbstables().getAuthlevel();
			String authorg="";
			String authdept="";
			// The corpnum and sitenum filters are added only when the main table's auth level
			// equals this literal.
			if(Util.isNotNull(authlevel)&&authlevel.equals("组织级"))
			{
				String allsite=(String)this.getDesktop().getSession().getAttribute("allsite");
				String corpnum=labor.getCorpnum();
				String sitenum="";
				// When the session attribute "allsite" is "true", a wildcard site condition is
				// passed. Otherwise the session's authdept string is passed as the condition.
				if(allsite.equals("true"))
				{
					// The report version picks the encoder: version 2 uses CodeUtils.cjkEncode,
					// and other versions use URL encoding in UTF-8.
					if(IBSServer.getIBSServer().getRptver()==2)
						sitenum="&sitenum="+CodeUtils.cjkEncode("sitenum like '%'");
					else
						sitenum="&sitenum="+URLEncoder.encode("sitenum like '%'", "UTF-8");
				}
				else
				{
					String tmpauth=(String)this.getDesktop().getSession().getAttribute("authdept");
					if(IBSServer.getIBSServer().getRptver()==2)
						sitenum="&sitenum="+CodeUtils.cjkEncode(tmpauth);
					else
						sitenum="&sitenum="+URLEncoder.encode(tmpauth, "UTF-8");
				}
				// With URL encoding and corpnum C01, params become
				// "labornum=L1&corpnum=corpnum%3DC01&sitenum=sitenum+like+%27%25%27" when all
				// sites are allowed.
				if(IBSServer.getIBSServer().getRptver()==2)
					params+="&corpnum="+CodeUtils.cjkEncode("corpnum="+corpnum)+sitenum;
				else
					params+="&corpnum="+URLEncoder.encode("corpnum="+corpnum, "UTF-8")+sitenum;
			}
			// Parameter rows defined for this app and report. If any exist, the user fills them in
			// before the report runs.
			List paramList=IBOSrvUtil.getBaseDao().findWithQuery(Ibsrptparam.class, "app='"+quote(ibsapps.getApp())+"' and rptname='"+quote(ibsreport.getRptname())+"'");
			HashMap parentMap=new HashMap();
			if(paramList.size()>0)
			{
				parentMap.put("mainSrv", IBOSrvUtil.getBaseSrv());
				parentMap.put("paramList", paramList);
				ReportParamDialog reportParamDialog=(ReportParamDialog)Executions.createComponents("/common/reportparam.xul", null, parentMap);
				// The modal dialog returns here once it closes. An empty paramStr means no report
				// is opened.
				reportParamDialog.doModal();
				if(Util.isNotNull(reportParamDialog.getParamStr()))
				{
					Window appWnd=(Window)Executions.createComponents("/common/appreport.xul", (Window)Path.getComponent("/topWnd"+"/"+"contents"), parentMap);
					Iframe report=(Iframe)appWnd.getFellow("reportView");
					params=params+"&"+reportParamDialog.getParamStr();
					// The URL has the shape server?reportlet=<rptpath>&<params>.
					report.setSrc(webReportServer+"?reportlet="+ibsreport.getRptpath()+"&"+params);
					System.out.println("Reportlet："+webReportServer+"?reportlet="+ibsreport.getRptpath()+"&"+params);
					TopWindow topWindow=(TopWindow)this.getDesktop().getPage("topPage").getFellow("topWnd");
					// The subtraction happens before the string concatenation, so a desktop height
					// of 900 gives "820px".
					appWnd.setHeight(topWindow.getDesktopHeight()-80+"px");
		            appWnd.doEmbedded();
				}
			}
			else
			{
				Window appWnd=(Window)Executions.createComponents("/common/appreport.xul", (Window)Path.getComponent("/topWnd"+"/"+"contents"), parentMap);
				Iframe report=(Iframe)appWnd.getFellow("reportView");
				
				report.setSrc(webReportServer+"?reportlet="+ibsreport.getRptpath()+"&"+params);
				System.out.println("Reportlet："+webReportServer+"?reportlet="+ibsreport.getRptpath()+"&"+params);
				TopWindow topWindow=(TopWindow)this.getDesktop().getPage("topPage").getFellow("topWnd");
				appWnd.setHeight(topWindow.getDesktopHeight()-80+"px");
	            appWnd.doEmbedded();
			}
		}
		else
		{
			// The message names the report and the app. MenuitemClick shows it in a message box.
			throw new Exception("报表["+ibsreport.getRptname()+"]对应的应用程序["+app+"]不存在！");
		}
	}
	// doubles single quotes so the value stays inside an HQL string literal
	private static String quote(String value) {
		// A null value is returned unchanged.
		return value==null?null:value.replace("'", "''");
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		// The module is stored upper-cased, so "fin" matches moduleapp "FIN". A null argument
		// throws NullPointerException.
		this.module = module.toUpperCase();
	}
}
