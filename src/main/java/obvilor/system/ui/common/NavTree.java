/*
 * Builds a per-user navigation tree and opens the content each entry points to. createNavTree
 * reads the user's READ grants, portal grants and the MODULE menu rows for a system id, then
 * builds portal entries, top-level modules, their app and report leaves and one level of child
 * modules; branches with no permitted leaf are dropped. onSelect opens or closes folder items and,
 * for a leaf, replaces the children of the "/topWnd/contents" window with an iframe, a report, a
 * portal window or a page. curitem remembers the last opened leaf so the selection can be put
 * back. A click on the header column collapses the tree or restores the width that onCreate saved
 * in treeWidth.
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
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treecol;
import com.obvilor.zul.Treecols;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;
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

public class NavTree extends Tree {
	/**
	 * Last leaf whose content was opened, set at the end of onSelect; it is reselected when a
	 * folder is clicked or when the open RecWindow refuses to close.
	 */
	Treeitem curitem = null;
	/**
	 * True while the tree is at full width; navClick flips it on each header click.
	 */
	boolean isExpand = true;
	/**
	 * Width saved in onCreate before any collapse, so navClick can restore it.
	 */
	String treeWidth;

	public NavTree() {
		super();
		this.setVflex(true);
		this.setId("navTree");

	}

	/**
	 * Runs on creation and saves the configured width before navClick can shrink the tree to 15px.
	 */
	public void onCreate() throws Exception {
		
		treeWidth = getWidth();
	}
	/**
	 * Requires the session attribute "userinfo" to hold an Ibsusers, because user.getUserid() is
	 * called straight away. Each call appends a new Treecols and Treechildren and never clears
	 * earlier ones.
	 */
	public void createNavTree(String systemid) throws Exception {
		IbsmenusSrv ibsmenusSrv = (IbsmenusSrv) IBOSrvUtil.getSrv("ibsmenus");
		IbsappauthSrv ibsappauthSrv = (IbsappauthSrv) IBOSrvUtil.getSrv("ibsappauth");
		IbsportalSrv ibsportalSrv = (IbsportalSrv)IBOSrvUtil.getSrv("ibsportal");
		HashMap ibsapps = IBSServer.getIBSServer()
				.getIbsappsinfo();
		Treecols treecols = new Treecols();
		Treecol treecol = new Treecol();
		treecol.setLabel("模块导航");
		// Clicking the header column collapses or expands the tree through NavClick and navClick.
		treecol.addEventListener("onClick", new NavClick());
		treecol.setStyle("cursor:hand");
		treecols.appendChild(treecol);
		this.appendChild(treecols);
		Ibsusers user = (Ibsusers) ((HttpServletRequest) Executions
				.getCurrent().getNativeRequest()).getSession().getAttribute(
				"userinfo");
		
		// Reads the app grants with keyvalue READ for every group the user belongs to; the user id
		// passes through escapeLiteral so a quote cannot end the HQL literal.
		List list = ibsappauthSrv
				.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='"
						+ escapeLiteral(user.getUserid()) + "') and keyvalue='READ'");
		
		// With no READ grant at all, the tree shows only a "no permission" item, and portals and
		// menus are not loaded.
		if (list == null || list.isEmpty()) {
			Treechildren treechildren = new Treechildren();
			Treeitem etreeitem = new Treeitem();
			etreeitem.setLabel("没有权限！");
			treechildren.appendChild(etreeitem);
			this.appendChild(treechildren);
		} else {
			// The string starts with an extra "^" and wraps each app as "^app^". For apps A and B
			// it becomes "^^A^^B^", so "^A^" is found at index 1, never 0, and the indexOf(app) >
			// 0 tests also accept the first app.
			String str = "^";
			for (int i = 0; i < list.size(); i++) {
				Ibsappauth o = (Ibsappauth) list.get(i);
				str += "^" + o.getApp() + "^";
			}
			
			Treechildren treechildren = new Treechildren();
			ArrayList ibsportals = new ArrayList();
			// Portal grants for the user's groups, ordered by position, so portal entries keep
			// that order at the top of the tree.
			List iblist = ibsportalSrv.findWithQuery(Ibsportalauth.class, "grpname in(select t.grpname from Ibsgroupusers t where t.userid='"
					+ escapeLiteral(user.getUserid()) + "')","position");
			
			for (int i=0;i<iblist.size();i++)
			{
				String portal = ((Ibsportalauth)iblist.get(i)).getPortal();
				// A portal granted through several groups is added only once.
				if (ibsportals.contains(portal))
					continue;
				else
				{
					// The portal must belong to this system or have no system id. It is added only
					// when exactly one row matches; zero or several matches skip it.
					List list1 = ibsportalSrv.findWithQuery("portal='"+escapeLiteral(portal)+"'"+
						" and (systemid='"+escapeLiteral(systemid)+"' or systemid is null or systemid='')");
					if (list1.size()==1)
					{
						Ibsportal ibsportal = (Ibsportal)list1.get(0);
						Treeitem treeitem = new Treeitem();
						// The "PORTAL" apptype makes onSelect open a PortalWindow from the
						// Ibsportal stored as the item's value.
						treeitem.setAttribute("apptype","PORTAL");
						treeitem.setLabel(ibsportal.getDescription());
						treeitem.setImage("/images/obvilor_center.gif");
						treeitem.setValue(ibsportal);
						
						treechildren.appendChild(treeitem);
						ibsportals.add(portal);
					}
				}
			}
			
			
			// Sets position ordering on the service before the menu queries below.
			ibsmenusSrv.setOrderBy("position");
			// Top-level modules: MODULE rows with no parent module that are visible and belong to
			// this system or to none.
			list = ibsmenusSrv
					.findWithQuery("(systemid='"+escapeLiteral(systemid)+"' or systemid is null or systemid='') and menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'");
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Ibsmenus o = (Ibsmenus) list.get(i);
					// Direct children of the module: apps, child modules and reports.
					List ibsmenlist = ibsmenusSrv
							.findWithQuery("parentmod='"
									+ escapeLiteral(o.getModuleapp())
									+ "' and menutype='MODULE' and elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
					// A module with no child rows is skipped before any tree item is built.
					if (ibsmenlist == null || ibsmenlist.size() == 0)
						continue;
					
					Treeitem treeitem = new Treeitem();
					treeitem.setLabel(o.getHeader());
					treeitem.setImage("/images/node_image_default.gif");
					treeitem.setOpen(false);
					// Takes the first row and cell of the item, which this code expects to exist
					// once the label and image are set, so it can stop the text from wrapping.
					Treerow treerow = (Treerow) treeitem.getChildren().get(0);
					Treecell treecell = (Treecell) treerow.getChildren().get(0);
					treecell.setStyle("white-space:nowrap;");

					Treechildren treechildren1 = new Treechildren();
					treeitem.appendChild(treechildren1);
					// Becomes true once any leaf is added, directly or through a child module; the
					// module is appended to the tree only then.
					boolean visible = false;
					for (int j = 0; j < ibsmenlist.size(); j++) {
						Ibsmenus ibsmenu = (Ibsmenus) ibsmenlist
								.get(j);
						String keyvalue = ibsmenu.getKeyvalue();
						// A blank key becomes "nullnull" so the pattern is not "^^". That pair
						// appears at every join in str, so a blank key would otherwise always
						// match.
						if (Util.isNull(keyvalue))
							keyvalue = "null" + "null";
						if (ibsmenu.getElementtype().equals("APP")) {
							String app = "^" + keyvalue + "^";
							Ibsapps ibsapp = (Ibsapps) ibsapps.get(ibsmenu
									.getKeyvalue());
							// The app is shown only when the user holds READ on it and the
							// server's app map knows its key.
							if (str.indexOf(app) > 0 && ibsapp != null) {
								Treeitem subtreeitem = new Treeitem();
								subtreeitem.setId(ibsmenu.getParentmod()+"_"+ibsmenu.getKeyvalue());
								subtreeitem.setLabel(ibsmenu.getHeader());
								subtreeitem.setImage(ibsmenu.getImage());
								// The app page becomes the value, with "" when it has none; a menu
								// URL set just below replaces it.
								subtreeitem.setValue(Util.isNull(ibsapp.getPage()) ? "" : ibsapp.getPage());
								treerow = (Treerow) subtreeitem.getChildren()
										.get(0);
								treecell = (Treecell) treerow.getChildren()
										.get(0);
								treecell.setStyle("white-space:nowrap;");
								// Only "APP" and "HREF" set an apptype. Any other type leaves it
								// unset, and onSelect then treats the value as a page path.
								if (Util.isNotNull(ibsapp.getApptype()))
								{
									if (ibsapp.getApptype().equals("APP"))
									{
										subtreeitem.setAttribute("apptype", "APP");
									}else if (ibsapp.getApptype().equals("HREF"))
									{
										subtreeitem.setAttribute("apptype", "HREF");
										subtreeitem.getTreerow().setStyle("color: #3366FF;");
										subtreeitem.setImage("/images/btn_nextpage1.gif");														
									}
								}
								subtreeitem.setAttribute("ibsapps", ibsapp);
								if (Util.isNotNull(ibsmenu.getUrl()))
									subtreeitem.setValue(ibsmenu.getUrl());
								visible = true;
								treechildren1.appendChild(subtreeitem);
							}
						} else if (ibsmenu.getElementtype().equals("REPORT"))// 报表
						{
							String rptname = ibsmenu.getKeyvalue();
							// The report is shown only when a report grant links one of the user's
							// groups to this report name.
							int count = IBOSrvUtil
									.getBaseDao()
									.selectCountByHql(
											"select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + escapeLiteral(user.getUserid()) + "' and t.rptname='"
													+ escapeLiteral(rptname) + "'");
							if (count > 0) {
								Treeitem subtreeitem = new Treeitem();
								subtreeitem.setId(ibsmenu.getParentmod()+"_"+ibsmenu.getKeyvalue());
								subtreeitem.setLabel(ibsmenu.getHeader());
								treerow = (Treerow) subtreeitem.getChildren()
										.get(0);
								treecell = (Treecell) treerow.getChildren()
										.get(0);
								treecell.setStyle("white-space:nowrap;");
								List reports = IBOSrvUtil.getBaseDao()
										.findWithQuery(Ibsreport.class,
												"rptname='" + escapeLiteral(rptname) + "'");
								// Without a matching Ibsreport row the item is still added, but
								// with no apptype and no value, so selecting it only clears the
								// contents area.
								if (reports.size() > 0)
								{
									subtreeitem.setValue((Ibsreport) reports
											.get(0));
									subtreeitem.setAttribute("apptype", "REPORT");
									subtreeitem.getTreerow().setStyle("color: #339933;");
									subtreeitem.setImage("/images/btn_advsearch.gif");	
								}
								visible = true;
								treechildren1.appendChild(subtreeitem);
							}

						}else if (ibsmenu.getElementtype().equals("CHDMOD"))
						{
							// A child module lists only apps and reports, so nesting stops at this
							// second level.
							List mlist = ibsmenusSrv
							.findWithQuery("parentmod='"
									+ escapeLiteral(ibsmenu.getModuleapp())
									+ "' and menutype='MODULE' and elementtype in('APP','REPORT') and visible='Y'");
							if (mlist.size() > 0)
							{
								Treeitem subtreeitem2 = new Treeitem();
								subtreeitem2.setLabel(ibsmenu.getHeader());
								subtreeitem2.setImage("/images/node_image_default.gif");
								subtreeitem2.setOpen(false);
								treerow = (Treerow) subtreeitem2.getChildren().get(0);
								treecell = (Treecell) treerow.getChildren().get(0);
								treecell.setStyle("white-space:nowrap;");
								Treechildren treeitem3 = new Treechildren();
								subtreeitem2.appendChild(treeitem3);	
								// Set when this child module gains a leaf; a child module with no
								// permitted leaf is not attached.
								boolean flag=false;
								for (int k=0;k<mlist.size();k++)
								{		
									Ibsmenus ibsmenu2 = (Ibsmenus)mlist.get(k);
									String keyvalue2 = ibsmenu2.getKeyvalue();
									if (Util.isNull(keyvalue2))
										keyvalue2 = "null" + "null";
									if (ibsmenu2.getElementtype().equals("APP")) {
										String app = "^" + keyvalue2 + "^";
										Ibsapps ibsapp = (Ibsapps) ibsapps.get(ibsmenu2
												.getKeyvalue());
										// Same grant and app-map check as for direct app children,
										// using the same caret-wrapped key.
										if (str.indexOf(app) > 0 && ibsapp != null) {
											Treeitem subtreeitem = new Treeitem();
											subtreeitem.setId(ibsmenu2.getParentmod()+"_"+ibsmenu2.getKeyvalue());
											subtreeitem.setLabel(ibsmenu2.getHeader());
											subtreeitem.setImage(ibsmenu2.getImage());
											subtreeitem.setValue(Util.isNull(ibsapp.getPage()) ? "" : ibsapp.getPage());
											treerow = (Treerow) subtreeitem.getChildren()
													.get(0);
											treecell = (Treecell) treerow.getChildren()
													.get(0);
											treecell.setStyle("white-space:nowrap;");
											if (Util.isNotNull(ibsapp.getApptype()))
											{
												if (ibsapp.getApptype().equals("APP"))
												{
													subtreeitem.setAttribute("apptype", "APP");
												}else if (ibsapp.getApptype().equals("HREF"))
												{
													subtreeitem.setAttribute("apptype", "HREF");
													subtreeitem.getTreerow().setStyle("color: #3366FF;");
													subtreeitem.setImage("/images/btn_nextpage1.gif");														
												}
											}
											subtreeitem.setAttribute("ibsapps", ibsapp);
											if (Util.isNotNull(ibsmenu2.getUrl()))
												subtreeitem.setValue(ibsmenu2.getUrl());
											visible = true;
											flag=true;
											treeitem3.appendChild(subtreeitem);
										}
									} else if (ibsmenu2.getElementtype().equals("REPORT"))// 报表
									{
										String rptname = ibsmenu2.getKeyvalue();
										int count = IBOSrvUtil
												.getBaseDao()
												.selectCountByHql(
														"select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + escapeLiteral(user.getUserid()) + "' and t.rptname='"
																+ escapeLiteral(rptname) + "'");
										if (count > 0) {
											Treeitem subtreeitem = new Treeitem();
											subtreeitem.setId(ibsmenu2.getParentmod()+"_"+ibsmenu2.getKeyvalue());
											subtreeitem.setLabel(ibsmenu2.getHeader());
											// The menu image is set here but is replaced by the
											// report icon when the Ibsreport row exists.
											subtreeitem.setImage(ibsmenu2.getImage());
											treerow = (Treerow) subtreeitem.getChildren().get(0);
											treecell = (Treecell) treerow.getChildren().get(0);
											treecell.setStyle("white-space:nowrap;");
											List reports = IBOSrvUtil.getBaseDao()
													.findWithQuery(Ibsreport.class,
															"rptname='" + escapeLiteral(rptname) + "'");
											if (reports.size() > 0)
											{
												subtreeitem.setValue((Ibsreport) reports
														.get(0));
												subtreeitem.setAttribute("apptype", "REPORT");
												subtreeitem.getTreerow().setStyle("color: #339933;");
												subtreeitem.setImage("/images/btn_advsearch.gif");	
											}
											visible = true;
											treeitem3.appendChild(subtreeitem);
											flag=true;
										}
									}

								}
								if (flag)
								{
									treechildren1.appendChild(subtreeitem2);
								}
							}
						}
					}
					if (visible)
					{
						// The module is appended only after its children are built, so a module
						// the user can use nothing in never shows.
						treechildren.appendChild(treeitem);
					}
				}
			}
			
			this.appendChild(treechildren);
			// When any portal entry exists, a loading label is embedded in the contents window
			// until a portal is opened.
			if (ibsportals.size() > 0)
			{
				Window CONTENTS = (Window) Path.getComponent("/topWnd/contents");
				Window graphWnd = new Window();
				graphWnd.setParent(CONTENTS);
				Label label = new Label("正在加载门户数据，请稍等......");
				label.setStyle("color:blue");
				graphWnd.appendChild(label);
				graphWnd.doEmbedded();
			}
		}
	}

	/**
	 * The header column is the event target. Collapsing sets the column to 10px and the tree to
	 * 15px; expanding sets both back to treeWidth.
	 */
	public void navClick(Event event) throws Exception {
		Treecol treecol = (Treecol)event.getTarget();
		if (isExpand)
		{
			treecol.setWidth("10px");
			treecol.getTree().setWidth("15px");
			isExpand=false;
		}else
		{
			treecol.getTree().setWidth(treeWidth);
			treecol.setWidth(treeWidth);
			isExpand=true;
		}
	}

	private class NullClick {
		private void onEvent(Event e) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}

	private class NavClick implements EventListener {
		public void onEvent(Event e) throws UiException {
			try {
				// Exceptions from navClick are printed and dropped, so a failed resize does not
				// propagate from the listener.
				navClick(e);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public boolean isAsap() {
			return true;
		}

	}

	/**
	 * Selection handler: folders open or close, and leaves first ask the current record window to
	 * close and then load their content into the contents window.
	 */
	public void onSelect() throws Exception {
		
		// The record window currently open in the session, if there is one; its closeWindow result
		// decides whether a leaf may replace it.
		RecWindow recWindow = (RecWindow) this.getDesktop().getSession()
				.getAttribute("curwindow");

		Treeitem item = this.getSelectedItem();
		// An item with children is a folder. Its open state is toggled, it is removed from the
		// selection, and curitem is selected again so the highlight stays on the open content.
		if (item != null && item.getTreechildren() != null)
		{
			if (item.isOpen())
				item.setOpen(false);
			else
				item.setOpen(true);
			item.setSelected(false);
			this.removeItemFromSelection(item);
			if (this.curitem != null)
				selectItem(this.curitem);
			return;
		}
		if (item != null && recWindow != null) {
			// When the open record window refuses to close, the current content stays and the
			// highlight goes back to curitem.
			if (recWindow.closeWindow() == false) {
				if (this.curitem != null)
					selectItem(this.curitem);
				return;
			}
		}

		if (item != null) {
			Window CONTENTS = (Window) Path.getComponent("/topWnd/contents");
			// Existing content is cleared before any branch below runs, including the branch that
			// then rejects a bad page path.
			CONTENTS.getChildren().clear();

			String apptype = (String) item.getAttribute("apptype");
			// HREF items load the stored URL into the "urlView" iframe of urliframe.xul and then
			// lose their selection.
			if (apptype != null && apptype.equals("HREF")) {
				String page = (String) item.getValue();
				Map map = new HashMap();			
				Window graphWnd = (Window) Executions
				.createComponents("/webui/urliframe.xul", CONTENTS, map);
				Iframe urlFrame = (Iframe)graphWnd.getFellow("urlView");
				urlFrame.setSrc(page);
				graphWnd.doEmbedded();
				item.setSelected(false);
			}else if (apptype != null && apptype.equals("REPORT"))
			{
				Ibsreport ibsreport = (Ibsreport) item.getValue();
				// Reports run under the app named on the Ibsreport row, not under the menu entry.
				runreport(ibsreport.getApp(), ibsreport);
			}else if (apptype != null && apptype.equals("PORTAL"))
			{
				Ibsportal portal = (Ibsportal)item.getValue();
				PortalWindow portalWindow = new PortalWindow();
				portalWindow.setParent(CONTENTS);
				portalWindow.initPortal(portal);
				
				portalWindow.doEmbedded();
			}
			else if (item.getValue() != null)
			{
				// Any other item with a value, such as an "APP" item, must carry a page path
				// starting with "/". Otherwise a message is shown and curitem is left unchanged.
				String page = (String) item.getValue();
				if (Util.isNull(page)||page.startsWith("/")==false)
				{
					Messagebox.show("页面地址错误，请检查应用程序配置，页面地址必须以‘/’开头！");
					return;
				}
				Map map = new HashMap();
	
				Window graphWnd = (Window) Executions
						.createComponents(page, CONTENTS, map);			
				graphWnd.doEmbedded();
			}
			this.curitem = item;
		}
	}
	/**
	 * Doubles single quotes so a value stays inside a quoted HQL literal, for example O'Neil
	 * becomes O''Neil. A null input returns null, which string concatenation turns into the word
	 * null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the report URL parameters, adds organisation filters when the report's main table
	 * requires them, and either embeds the report at once or first asks for parameters. The
	 * session must hold "laborinfo" as a Labor.
	 */
	private void runreport(String app, Ibsreport ibsreport)throws Exception {
		String reportServer = IBSServer.getIBSServer().getWebReportServer();
		Labor labor = (Labor) this.getDesktop().getSession().getAttribute(
				"laborinfo");
		String paramStr = "labornum=" + labor.getLabornum();

		List list = IBOSrvUtil.getBaseDao().findWithQuery(Ibsapps.class,
		"app='" + escapeLiteral(app) + "'");
		// A report whose app row is missing stops here with an exception that names both the
		// report and the app.
		if (list.size() <= 0) {
			throw new Exception("报表[" + ibsreport.getRptname() + "]对应的应用程序["
					+ app + "]不存在！");
		}
		Ibsapps ibsapps = (Ibsapps) list.get(0);
		// The authority level comes from the table info of the app's main table.
		String authlevel = IBSServer.getIBSServer().getTableInfo(
				ibsapps.getMaintbname())
				.getIbstables().getAuthlevel();

		// Only the organisation-level authority ("组织级") adds the corpnum and sitenum filters.
		if (Util.isNotNull(authlevel) && authlevel.equals("组织级")) {
			String allsite = (String) this.getDesktop().getSession()
					.getAttribute("allsite");
			String corpnum = labor.getCorpnum();
			String sitenum = "";
			// With all sites allowed, the site filter is "sitenum like '%'"; otherwise it uses the
			// session's "authdept" value. When the report version is 2, CodeUtils.cjkEncode
			// encodes the values; otherwise URLEncoder uses UTF-8.
			if (allsite.equals("true"))
			{
				if (IBSServer.getIBSServer().getRptver() == 2 )
				{
					sitenum = "&sitenum=" +CodeUtils.cjkEncode("sitenum like '%'");	
				}else
				{
				    sitenum = "&sitenum=" + URLEncoder.encode("sitenum like '%'", "UTF-8");
				}
			}else
			{
				String authdept = (String) this.getDesktop().getSession()
				.getAttribute("authdept");
				if (IBSServer.getIBSServer().getRptver() == 2 )
				{
					sitenum = "&sitenum=" + CodeUtils.cjkEncode( authdept);
					
				}else
				{
					sitenum = "&sitenum=" + URLEncoder.encode(authdept, "UTF-8");
				}				
			}
			if (IBSServer.getIBSServer().getRptver() == 2 )
			{
				paramStr = paramStr + "&corpnum=" + CodeUtils.cjkEncode("corpnum=" + corpnum)
				+ sitenum;		
			}else
			{
				 // Example with corpnum C1 and all sites: paramStr becomes
				 // "labornum=L1&corpnum=corpnum%3DC1&sitenum=sitenum+like+%27%25%27".
				 paramStr = paramStr + "&corpnum=" + URLEncoder.encode("corpnum=" + corpnum,
				 "UTF-8")
				 + sitenum;
			}
		}

		// Parameter definitions for this app and report decide whether a parameter dialog comes
		// first.
		List params = IBOSrvUtil
				.getBaseDao()
				.findWithQuery(
						Ibsrptparam.class,
						"app='" + escapeLiteral(ibsapps.getApp()) + "' and rptname='"
								+ escapeLiteral(ibsreport.getRptname()) + "'");
		Map arg = new HashMap();
		// With no parameters, appreport.xul is embedded in the contents window and its
		// "reportView" iframe points at reportServer?reportlet=path plus paramStr.
		if (params.size() <= 0) {
			Window CONTENTS = (Window) Path.getComponent("/topWnd/contents");
			Window reportDialog = (Window)Executions.createComponents("/common/appreport.xul", CONTENTS, arg);
			Iframe web_report = (Iframe) reportDialog.getFellow("reportView");
			web_report.setSrc(reportServer + "?reportlet="
							+ ibsreport.getRptpath() + "&" + paramStr);			
			System.out.println("Reportlet："+ reportServer + "?reportlet="
					+ ibsreport.getRptpath() + "&" + paramStr);	
            TopWindow topWindow = (TopWindow)this.getDesktop().getPage("topPage").getFellow("topWnd");
			
			// The report frame is 80px shorter than the desktop height that TopWindow reports.
			reportDialog.setHeight(topWindow.getDesktopHeight()-80+"px");
			reportDialog.doEmbedded();
		}else
		{
			arg.put("mainSrv", IBOSrvUtil.getBaseSrv());
			arg.put("paramList", params);
			// The parameter dialog has no parent and is shown modally. After it returns, an empty
			// getParamStr means no report is shown.
			ReportParamDialog paramDialog = (ReportParamDialog)Executions.createComponents("/common/reportparam.xul", null, arg);
			paramDialog.doModal();
			if (Util.isNotNull(paramDialog.getParamStr()))
			{		
				Window CONTENTS = (Window) Path.getComponent("/topWnd/contents");				
				Window reportDialog = (Window)Executions.createComponents("/common/appreport.xul", CONTENTS, arg);
				Iframe web_report = (Iframe)reportDialog.getFellow("reportView");
				// The dialog's parameters are appended after the labornum and organisation
				// filters.
				paramStr=paramStr+"&"+paramDialog.getParamStr();
				
				web_report.setSrc(reportServer + "?reportlet="
								+ ibsreport.getRptpath() + "&" + paramStr);
				
				System.out.println("Reportlet："+ reportServer + "?reportlet="
						+ ibsreport.getRptpath() + "&" + paramStr);	
				
				
				TopWindow topWindow = (TopWindow)this.getDesktop().getPage("topPage").getFellow("topWnd");
				
				reportDialog.setHeight(topWindow.getDesktopHeight()-80+"px");
				reportDialog.doEmbedded();
			}
			
		}
	}
}
