/*
 * Builds the main application frame after login: it picks a left tree navigation or a horizontal
 * top bar from the user's preference, fills that bar with the portals, modules, applications and
 * reports the user's groups may read, and opens whatever item is clicked in the content window.
 * onCreate decides the layout, locates the bars and content area, and then calls createNav or
 * createTopNav for one system. Both builders record the first permitted portal in firstPortal,
 * which resetScreen later shows in the content area. Clicks go through TopMenuClick or ItemClick
 * into openApp, which dispatches on the "apptype" attribute stored on each menu node; report
 * entries continue into runreport.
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

public class XTopWindow extends TopWindow {

    /**
     * Pixel width reserved for the left tree bar; openApp and resetScreen subtract it together
     * with a further 35 px from the desktop width, and only in tree mode.
     */
    private static int leftBarWidth = 180; //左边导航栏的宽度
    private XTopBar xtopbar;  //水平菜单栏
    private XNavBar xnavbar;     //树型菜单栏
    private XMenuBar xtopmenubar; //顶部菜单
    private Window mainDiv;       //内容区
    /**
     * First portal that passed the permission and system checks in createNav or createTopNav. It
     * is only assigned while still null, so the first match is kept; resetScreen shows it, or a
     * red notice when it stays null.
     */
    private Ibsportal firstPortal;
    /**
     * true means left tree navigation and false means horizontal top bar. onCreate sets it from
     * the user's preference before anything else reads it, and openApp, resetScreen and
     * isTreeNavMenu() read it afterwards.
     */
    private boolean isTreeNavMenu = true;

    public XTopWindow() {
        super();
        // runreport finds this window by this id in page "topPage" and resolves the path
        // "/topWnd/contents", so the id must stay "topWnd".
        this.setId("topWnd");
    }

    /**
     * Runs once when the window is created: it sets the layout mode, checks that the bar for that
     * mode exists, applies the matching CSS classes, fills the personal menu and then builds the
     * navigation for a single system.
     */
    @Override
    public void onCreate() {
        // The session must already hold a Labor under "laborinfo"; its navmenutype is read
        // straight away without a null check.
        Labor labor = (Labor) Executions.getCurrent().getDesktop().getSession().getAttribute("laborinfo");
        // Only the exact value "横向" selects the horizontal top bar; null, empty or any other value
        // keeps the tree layout.
        if ("横向".equals(labor.getNavmenutype())) {
            isTreeNavMenu = false;
        } else {
            isTreeNavMenu = true;
        }

        super.onCreate();
        // These lookups depend on the ids declared in the page that hosts this window. Of the
        // four, only the bar needed for the chosen mode is null-checked, and the other bars and
        // mainDiv are used without a check.
        xnavbar = (XNavBar) this.getFellow("xnavbar");
        xtopbar = (XTopBar) this.getFellow("xtopbar");
        xtopmenubar = (XMenuBar) this.getFellow("xtopmenubar");
        mainDiv = (Window) this.getFellow("contents");

        // The logo gets a different CSS class in each mode, so this component must also exist in
        // the page.
        Div logoIcon = (Div) this.getFellow("logoicon");
        if (isTreeNavMenu) {
            // With the tree bar missing, an error box is shown and the method returns at once, so
            // no personal menu and no navigation are built.
            if (xnavbar == null) {
                try {
                    Messagebox.show("index.xul文件配置错误！", "错误提示", 1, "~./zul/img/error.gif");
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return;
            }
            // Tree mode hides the horizontal bar and switches the content area and top menu to
            // their tree-layout CSS classes.
            xtopbar.setVisible(false);
            mainDiv.setClass("ifrc");
            xtopmenubar.setClass("container-my change-pointer container-tree");
            logoIcon.setClass("change-pointer icon-bg-tree");
        } else {
            if (xtopbar == null) {
                try {
                    Messagebox.show("index.xul文件配置错误！", "错误提示", 1, "~./zul/img/error.gif");
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return;
            }
            // In horizontal mode the tree bar is optional and is only hidden when the page
            // contains it.
            if (xnavbar != null) {
                xnavbar.setVisible(false);
            }
            mainDiv.setClass("ifrc-h");
            xtopmenubar.setClass("container-my change-pointer");
            logoIcon.setClass("change-pointer icon-bg");
        }

        // The personal menu is filled before the system is resolved, so it appears even when a
        // redirect or an error message follows.
        createPensonMenubar();
        // An explicit "systemid" request parameter takes priority over counting the defined
        // systems.
        String systemid = Executions.getCurrent().getParameter("systemid");
        if (Util.isNotNull(systemid)) {
            try {
                // 按请求参数查找对应的系统，使用系统记录中的编号构建导航
                Ibssystem ibssystem = (Ibssystem) IBOSrvUtil.getBaseDao().findUniqueBy(Ibssystem.class, "systemid", systemid);
                // An unknown systemid builds no navigation and shows no message, and any failure
                // while building is only printed.
                if (ibssystem != null) {
                    if (isTreeNavMenu) {
                        createNav(ibssystem.getSystemid());
                    } else {
                        createTopNav(ibssystem.getSystemid());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a systemid the number of system records decides the outcome: exactly one is
            // opened directly, more than one leads to a system selection page, and none shows an
            // error box.
            IBOBaseDao dao = null;
            try {
                dao = IBSServer.getIBSServer().getBaseDao();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // If getting the DAO failed, dao is still null here and this call throws.
            List list = dao.findAll(Ibssystem.class);
            if (list.size() == 1) {
                Ibssystem ibssystem = (Ibssystem) list.get(0);
                try {
                    if (isTreeNavMenu) {
                        createNav(ibssystem.getSystemid());
                    } else {
                        createTopNav(ibssystem.getSystemid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (list.size() > 1) {
                // The global setting "selectsystem" can replace the default selection page; its
                // ibsvalue is used as the redirect target.
                Ibsglobal selectsystem = null;
                try {
                    selectsystem = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("selectsystem");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (selectsystem != null && Util.isNotNull(selectsystem.getIbsvalue())) {
                    Executions.sendRedirect(selectsystem.getIbsvalue());
                } else {
                    // Default target when no non-empty "selectsystem" value is configured.
                    Executions.sendRedirect("/webui/selectsystem.xul");
                }
            } else {
                try {
                    Messagebox.show("系统不存在，请联系管理员！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Re-lays out the content area for a new screen size. It throws away everything currently in
     * it, including the "loading" placeholder added by the navigation builders, and embeds the
     * first portal or a red notice in its place.
     */
    @Override
    public void resetScreen(int left, int top, int Width, int height) {
        if (isTreeNavMenu) {
            // Only the tree layout gets an explicit width; with Width 1200 it is 1200 - 180 - 35 =
            // 985 px. The horizontal layout keeps the width it has.
            mainDiv.setWidth((Width - leftBarWidth - 35) + "px");
        }
        mainDiv.getChildren().clear();
        // firstPortal is only set by createNav or createTopNav, so the portal appears only after
        // one of them has found a permitted portal for the system.
        if (firstPortal != null) {
            PortalWindow portal = new PortalWindow();
            portal.setParent(mainDiv);
            try {
                // A failure while initialising the portal is only printed, and the portal window
                // is embedded anyway.
                portal.initPortal(firstPortal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            portal.doEmbedded();
        } else {
            Window window = new Window();
            window.setParent(mainDiv);
            Label label = new Label("没有可访问的门户，请选择要打开的程序！");
            label.setStyle("color:red");
            window.appendChild(label);
            window.doEmbedded();
        }
    }

    /**
     * 创建顶部导航条
     *
     * @param systemid
     * @throws Exception
     */
    public void createTopNav(String systemid) throws Exception {

        // Fills the horizontal bar for one system. It collects the apps the user's groups may
        // READ, adds a "门户" group with the permitted portals, then adds each visible top-level
        // module with its app, report and sub-module entries. A module only appears when at least
        // one entry passed its check. The session must hold "userinfo", and the services are
        // looked up by name through IBOSrvUtil.
        IbsmenusSrv ibsmenusSrv = (IbsmenusSrv) IBOSrvUtil.getSrv("ibsmenus");
        IbsappauthSrv ibsappauthSrv = (IbsappauthSrv) IBOSrvUtil.getSrv("ibsappauth");
        IbsportalSrv ibsportalSrv = (IbsportalSrv) IBOSrvUtil.getSrv("ibsportal");
        HttpServletRequest request = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
        HashMap<String, Ibsapps> ibsappsinfo = IBSServer.getIBSServer().getIbsappsinfo();
        Ibsusers userinfo = (Ibsusers) request.getSession().getAttribute("userinfo");

        // Gets the READ grants of every group the user belongs to. Having none ends the build with
        // a single "没有权限！" entry, which also skips the portals.
        List ibsappauths = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + userinfo.getUserid() + "') and keyvalue='READ'");
        if (ibsappauths == null || ibsappauths.isEmpty()) {
            xtopbar.appendChild(new XTopMod("没有权限！"));
            return;
        }

        // Builds a delimiter-framed list of permitted apps. For grants A and B the string becomes
        // "^^A^^B^", and an app is allowed when indexOf("^A^") > 0. The leading extra "^" makes
        // even the first entry match at index 1, so the > 0 test never misses it, and the framing
        // stops "AB" from matching inside "^ABC^".
        String pageauthstr = "^";
        for (int i = 0; i < ibsappauths.size(); i++) {
            Ibsappauth ibsappauth = (Ibsappauth) ibsappauths.get(i);
            pageauthstr = pageauthstr + "^" + ibsappauth.getApp() + "^";
        }

        //创建门户页面
        XTopMod portalmod = new XTopMod("门户");
        // Portal ids already added, so a portal granted to several of the user's groups appears
        // only once.
        ArrayList portallist = new ArrayList();
        // Portal grants of all the user's groups, ordered by their position field.
        List portalauthlist = ibsportalSrv.findWithQuery(Ibsportalauth.class,
                "grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + userinfo.getUserid() + "')", "position");
        for (int i = 0; i < portalauthlist.size(); i++) {
            Ibsportalauth portalauth = (Ibsportalauth) portalauthlist.get(i);
            String portalstr = portalauth.getPortal();
            if (!portallist.contains(portalstr)) {
                List ibsportallist = ibsportalSrv.findWithQuery("portal='" + portalstr + "' and (systemid='" + systemid + "')");
                // A portal is only taken when exactly one portal record matches both the portal id
                // and this system; zero matches or duplicates are skipped.
                if (ibsportallist.size() == 1) {
                    Ibsportal portal = (Ibsportal) ibsportallist.get(0);
                    if (firstPortal == null) {
                        firstPortal = portal;
                    }
                    XTopModChild child = new XTopModChild();
                    child.setAttribute("apptype", "PORTAL");
                    child.setLabel(portal.getDescription());
                    child.setValue(portal);
                    child.addEventListener("onClick", new TopMenuClick(child));
                    portalmod.appendChild(child);
                    portallist.add(portalstr);
                }
            }
        }
        // The portal group is shown only when at least one portal was added. A blue "loading"
        // notice is then put into the content area, and resetScreen replaces it with the first
        // portal.
        if (portallist.size() > 0 && firstPortal != null) {
            xtopbar.appendChild(portalmod);

            Window window = new Window();
            window.setParent(mainDiv);
            Label label = new Label("正在加载门户数据，请稍等......");
            label.setStyle("color:blue");
            window.appendChild(label);
            window.doEmbedded();
        }

        // The ordering is set on the shared service before the module query, so top-level modules
        // come back sorted by position.
        ibsmenusSrv.setOrderBy("position");
        // Top-level modules are MODULE-type rows of this system with an empty or null parentmod
        // and visible='Y'.
        List moduleList = ibsmenusSrv.findWithQuery("(systemid='" + systemid + "') and menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'");
        if (moduleList != null && moduleList.size() > 0) {
            for (int i = 0; i < moduleList.size(); i++) {
                Ibsmenus ibsmenus = (Ibsmenus) moduleList.get(i);
                // Direct children of a module are its visible APP, CHDMOD (sub-module) and REPORT
                // rows, linked through the module's moduleapp value.
                List childlist = ibsmenusSrv.findWithQuery("parentmod='" + ibsmenus.getModuleapp() + "' and menutype='MODULE' and elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
                if (childlist != null && childlist.size() > 0) {
                    XTopMod mod = new XTopMod(ibsmenus.getHeader());
                    // Becomes true as soon as any entry under this module passes its permission
                    // check. Modules where nothing passed are never appended, which hides empty
                    // modules.
                    boolean modvisible = false;
                    for (int j = 0; j < childlist.size(); j++) {
                        Ibsmenus menu = (Ibsmenus) childlist.get(j);
                        String keyvalue = menu.getKeyvalue();
                        // A missing key is replaced by the placeholder "nullnull" for the
                        // permission test only, while the app map below is still looked up with
                        // the original key.
                        if (Util.isNull(keyvalue)) {
                            keyvalue = "nullnull";
                        }
                        if (menu.getElementtype().equals("APP")) {
                            String pagestr = "^" + keyvalue + "^";
                            Ibsapps ibsapps = ibsappsinfo.get(menu.getKeyvalue());
                            // An app entry needs both a READ grant and a loaded Ibsapps
                            // definition; failing either leaves it out without a message.
                            if (pageauthstr.indexOf(pagestr) > 0 && ibsapps != null) {
                                XTopModChild child = new XTopModChild();
                                child.setLabel(menu.getHeader());
                                if (Util.isNull(ibsapps.getPage())) {
                                    // The node value is the app's page, or "" when none is set,
                                    // and a non-empty url on the menu row replaces it further
                                    // down. openApp opens that value as a component page or, for
                                    // HREF apps, as an iframe address.
                                    child.setValue("");
                                } else {
                                    child.setValue(ibsapps.getPage());
                                }

                                child.addEventListener("onClick", new TopMenuClick(child));
                                if (Util.isNotNull(ibsapps.getApptype())) {
                                    if (ibsapps.getApptype().equals("APP")) {
                                        child.setAttribute("apptype", "APP");
                                    } else if (ibsapps.getApptype().equals("HREF")) {
                                        child.setAttribute("apptype", "HREF");
                                        child.setStyle("color: #3366FF;");
                                    }
                                }
                                // openApp reads this attribute; for APP-type apps it takes the
                                // "app" argument passed to the opened page from it.
                                child.setAttribute("ibsapps", ibsapps);
                                if (Util.isNotNull(menu.getUrl())) {
                                    child.setValue(menu.getUrl());
                                }
                                modvisible = true;
                                mod.appendChild(child);
                            }
                        } else if (menu.getElementtype().equals("REPORT")) {
                            String rptname = menu.getKeyvalue();
                            // A report is shown when at least one of the user's groups holds a
                            // grant for this report name in Ibsrptauth.
                            if (IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + userinfo.getUserid() + "' and t.rptname='" + rptname + "'") > 0) {
                                XTopModChild child = new XTopModChild();
                                child.setLabel(menu.getHeader());

                                List rptlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class, "rptname='" + rptname + "'");
                                // With no Ibsreport record, the entry is still shown, but it has
                                // no value, type or click listener, so clicking it does nothing.
                                if (rptlist.size() > 0) {
                                    child.setValue((Ibsreport) rptlist.get(0));
                                    child.setAttribute("apptype", "REPORT");
                                    child.addEventListener("onClick", new TopMenuClick(child));
                                }

                                modvisible = true;
                                mod.appendChild(child);
                            }
                        } else if (menu.getElementtype().equals("CHDMOD")) {
                            // A sub-module lists its own visible APP and REPORT rows one level
                            // deeper; nested sub-modules are not followed.
                            List applist = ibsmenusSrv.findWithQuery("parentmod='" + menu.getModuleapp() + "' and menutype='MODULE' and elementtype in('APP','REPORT') and visible='Y'");
                            if (applist.size() > 0) {
                                XTopModChild child = new XTopModChild(menu.getHeader());
                                // Tracks whether this sub-module got any permitted item, so an
                                // empty sub-module is dropped while the parent module can still
                                // show other entries.
                                boolean childvisible = false;
                                for (int k = 0; k < applist.size(); k++) {
                                    Ibsmenus appmenu = (Ibsmenus) applist.get(k);
                                    String appkeyvalue = appmenu.getKeyvalue();
                                    if (Util.isNull(appkeyvalue)) {
                                        appkeyvalue = "nullnull";
                                    }
                                    if (appmenu.getElementtype().equals("APP")) {
                                        String pagestr = "^" + appkeyvalue + "^";
                                        Ibsapps ibsapps = ibsappsinfo.get(appmenu.getKeyvalue());
                                        if (pageauthstr.indexOf(pagestr) > 0 && ibsapps != null) {
                                            XTopItem item = new XTopItem(appmenu.getHeader());
                                            item.addEventListener("onClick", new TopMenuClick(item));
                                            if (Util.isNull(ibsapps.getPage())) {
                                                item.setValue("");
                                            } else {
                                                item.setValue(ibsapps.getPage());
                                            }
                                            if (Util.isNotNull(ibsapps.getApptype())) {
                                                if (ibsapps.getApptype().equals("APP")) {
                                                    item.setAttribute("apptype", "APP");
                                                } else if (ibsapps.getApptype().equals("HREF")) {
                                                    item.setAttribute("apptype", "HREF");
                                                    item.setStyle("color: #3366FF;");
                                                }
                                            }
                                            item.setAttribute("ibsapps", ibsapps);
                                            if (Util.isNotNull(appmenu.getUrl())) {
                                                item.setValue(appmenu.getUrl());
                                            }
                                            modvisible = true;
                                            childvisible = true;
                                            child.appendChild(item);
                                        }
                                    } else if (appmenu.getElementtype().equals("REPORT")) {
                                        String rptname = appmenu.getKeyvalue();
                                        if (IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + userinfo.getUserid() + "' and t.rptname='" + rptname + "'") > 0) {
                                            XTopItem item = new XTopItem(appmenu.getHeader());
                                            // Unlike the direct report entry, this item gets its
                                            // listener before the report record is checked.
                                            // Without a record, apptype stays unset and openApp
                                            // takes the page branch.
                                            item.addEventListener("onClick", new TopMenuClick(item));
                                            List rptlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class, "rptname='" + rptname + "'");
                                            if (rptlist.size() > 0) {
                                                item.setValue((Ibsreport) rptlist.get(0));
                                                item.setAttribute("apptype", "REPORT");
                                                item.setStyle("color: #339933;");
                                            }
                                            modvisible = true;
                                            childvisible = true;
                                            child.appendChild(item);
                                        }
                                    }
                                }
                                if (childvisible) {
                                    mod.appendChild(child);
                                }
                            }
                        }
                    }
                    if (modvisible) {
                        xtopbar.appendChild(mod);
                    }

                }
            }
        }
    }

    /**
     * 创建左边导航
     *
     * @param systemid
     * @throws Exception
     */
    public void createNav(String systemid) throws Exception {
        // Fills the left tree bar for one system with the same permission rules as createTopNav,
        // using XNavMod and XNavMenu nodes. Module icons come from the menu image, and the portal
        // group or the first visible module starts expanded. The session must hold "userinfo".
        IbsmenusSrv ibsmenusSrv = (IbsmenusSrv) IBOSrvUtil.getSrv("ibsmenus");
        IbsappauthSrv ibsappauthSrv = (IbsappauthSrv) IBOSrvUtil.getSrv("ibsappauth");
        IbsportalSrv ibsportalSrv = (IbsportalSrv) IBOSrvUtil.getSrv("ibsportal");
        HttpServletRequest request = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
        HashMap<String, Ibsapps> ibsappsinfo = IBSServer.getIBSServer().getIbsappsinfo();
        Ibsusers userinfo = (Ibsusers) request.getSession().getAttribute("userinfo");

        // The user's READ grants across all of their groups; if there are none, only a "没有权限！"
        // node is added and nothing else is built.
        List<Ibsappauth> ibsappauths = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='"
                + userinfo.getUserid() + "') and keyvalue='READ'");
        if (ibsappauths == null || ibsappauths.isEmpty()) {
            xnavbar.appendChild(new XNavMod("没有权限！"));
            return;
        }

        // Same "^app^" encoding as in createTopNav: grants A and B give "^^A^^B^", and "^A^" is
        // found at index 1, which passes the > 0 test.
        String pageauthstr = "^";
        for (int i = 0; i < ibsappauths.size(); i++) {
            Ibsappauth ibsappauth = (Ibsappauth) ibsappauths.get(i);
            pageauthstr = pageauthstr + "^" + ibsappauth.getApp() + "^";
        }

        //创建门户页面
        XNavMod portalmod = new XNavMod("门户");
        // The portal group always uses this fixed icon class, while module icons come from each
        // menu row.
        portalmod.setImgclass("icon-bar-chart");

        // Portal ids already added, so repeated grants of the same portal create only one node.
        ArrayList portallist = new ArrayList();
        List portalauthlist = ibsportalSrv.findWithQuery(Ibsportalauth.class,
                "grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + userinfo.getUserid() + "')", "position");
        for (int i = 0; i < portalauthlist.size(); i++) {
            Ibsportalauth portalauth = (Ibsportalauth) portalauthlist.get(i);
            String portalstr = portalauth.getPortal();
            if (!portallist.contains(portalstr)) {
                List ibsportallist = ibsportalSrv.findWithQuery("portal='" + portalstr + "' and (systemid='" + systemid + "')");
                // Only a portal with exactly one record for this system is added; the first one
                // accepted becomes firstPortal if none is set yet.
                if (ibsportallist.size() == 1) {
                    Ibsportal portal = (Ibsportal) ibsportallist.get(0);
                    if (firstPortal == null) {
                        firstPortal = portal;
                    }
                    XNavMenu child = new XNavMenu();
                    child.setAttribute("apptype", "PORTAL");
                    child.setLabel(portal.getDescription());
                    child.setValue(portal);
                    child.addEventListener("onClick", new ItemClick(child));
                    portalmod.appendChild(child);
                    portallist.add(portalstr);
                }
            }
        }

        // When portals exist, their group starts expanded and a blue "loading" notice fills the
        // content area until resetScreen replaces it.
        if (portallist.size() > 0 && firstPortal != null) {
            portalmod.setOpen(true);
            xnavbar.appendChild(portalmod);

            Window window = new Window();
            window.setParent(mainDiv);
            Label label = new Label("正在加载门户数据，请稍等......");
            label.setStyle("color:blue");
            window.appendChild(label);
            window.doEmbedded();
        }

        // Ensures at most one module is expanded, and only when no portal group was added.
        boolean isOpen = false;
        // Sets position ordering on the service before the top-level module query.
        ibsmenusSrv.setOrderBy("position");
        List moduleList = ibsmenusSrv.findWithQuery(
                "(systemid='" + systemid + "') and menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'");
        if (moduleList != null && moduleList.size() > 0) {
            for (int i = 0; i < moduleList.size(); i++) {
                Ibsmenus ibsmenus = (Ibsmenus) moduleList.get(i);
                List childlist = ibsmenusSrv.findWithQuery(
                        "parentmod='" + ibsmenus.getModuleapp() + "' and menutype='MODULE' and elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
                if (childlist != null && childlist.size() > 0) {
                    XNavMod mod = new XNavMod(ibsmenus.getHeader());
                    // An empty image leaves the module's icon class at its default.
                    if (Util.isNotNull(ibsmenus.getImage())) {
                        mod.setImgclass(ibsmenus.getImage());
                    }

                    boolean modvisible = false;
                    for (int j = 0; j < childlist.size(); j++) {
                        Ibsmenus menu = (Ibsmenus) childlist.get(j);
                        String keyvalue = menu.getKeyvalue();
                        // The "nullnull" placeholder only feeds the permission string test; the
                        // app map lookup still uses the raw key.
                        if (Util.isNull(keyvalue)) {
                            keyvalue = "nullnull";
                        }
                        if (menu.getElementtype().equals("APP")) {
                            String pagestr = "^" + keyvalue + "^";
                            Ibsapps ibsapps = ibsappsinfo.get(menu.getKeyvalue());
                            // Requires both a READ grant and a known Ibsapps entry; otherwise the
                            // app is skipped without a message.
                            if (pageauthstr.indexOf(pagestr) > 0 && ibsapps != null) {
                                XNavMenu child = new XNavMenu();
                                child.setLabel(menu.getHeader());
                                if (Util.isNull(ibsapps.getPage())) {
                                    child.setValue("");
                                } else {
                                    child.setValue(ibsapps.getPage());
                                }

                                // The listener is added before the value and attributes are final,
                                // but it reads them only when clicked, so it always sees the last
                                // url override.
                                child.addEventListener("onClick", new ItemClick(child));
                                if (Util.isNotNull(ibsapps.getApptype())) {
                                    if (ibsapps.getApptype().equals("APP")) {
                                        child.setAttribute("apptype", "APP");
                                    } else if (ibsapps.getApptype().equals("HREF")) {
                                        child.setAttribute("apptype", "HREF");
                                        child.setStyle("color: #3366FF;");
                                    }
                                }
                                child.setAttribute("ibsapps", ibsapps);
                                if (Util.isNotNull(menu.getUrl())) {
                                    child.setValue(menu.getUrl());
                                }
                                modvisible = true;
                                mod.appendChild(child);
                            }
                        } else if (menu.getElementtype().equals("REPORT")) {
                            String rptname = menu.getKeyvalue();
                            // Report visibility requires a grant for this report name in
                            // Ibsrptauth to one of the user's groups.
                            if (IBOSrvUtil.getBaseDao().selectCountByHql(
                                    "select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + userinfo.getUserid() + "' and t.rptname='"
                                    + rptname + "'") > 0) {
                                XNavMenu child = new XNavMenu();
                                child.setLabel(menu.getHeader());
                                List rptlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class, "rptname='" + rptname + "'");
                                // Without a matching Ibsreport, the node is still shown but has no
                                // listener, so clicking it does nothing.
                                if (rptlist.size() > 0) {
                                    child.setValue((Ibsreport) rptlist.get(0));
                                    child.setAttribute("apptype", "REPORT");
                                    child.addEventListener("onClick", new ItemClick(child));
                                }
                                modvisible = true;
                                mod.appendChild(child);
                            }
                        } else if (menu.getElementtype().equals("CHDMOD")) {
                            List applist = ibsmenusSrv.findWithQuery(
                                    "parentmod='" + menu.getModuleapp()
                                    + "' and menutype='MODULE' and elementtype in('APP','REPORT') and visible='Y'");
                            if (applist.size() > 0) {
                                XNavMenu child = new XNavMenu(menu.getHeader());
                                // Combines the parent module and the sub-module key into one
                                // string, for example "SALES_ORDERS" for parentmod SALES and key
                                // ORDERS.
                                String childkey = menu.getParentmod() + "_" + menu.getKeyvalue();

                                // Becomes true when any item inside this sub-module passes its
                                // check; only then is the sub-module added and marked as having
                                // children.
                                boolean childvisible = false;
                                for (int k = 0; k < applist.size(); k++) {
                                    Ibsmenus appmenu = (Ibsmenus) applist.get(k);
                                    String appkeyvalue = appmenu.getKeyvalue();
                                    if (Util.isNull(appkeyvalue)) {
                                        appkeyvalue = "nullnull";
                                    }
                                    if (appmenu.getElementtype().equals("APP")) {
                                        String pagestr = "^" + appkeyvalue + "^";
                                        Ibsapps ibsapps = ibsappsinfo.get(appmenu.getKeyvalue());
                                        if (pageauthstr.indexOf(pagestr) > 0 && ibsapps != null) {
                                            XNavMenu item = new XNavMenu(appmenu.getHeader());
                                            item.addEventListener("onClick", new ItemClick(item));
                                            if (Util.isNull(ibsapps.getPage())) {
                                                item.setValue("");
                                            } else {
                                                item.setValue(ibsapps.getPage());
                                            }
                                            if (Util.isNotNull(ibsapps.getApptype())) {
                                                if (ibsapps.getApptype().equals("APP")) {
                                                    item.setAttribute("apptype", "APP");
                                                } else if (ibsapps.getApptype().equals("HREF")) {
                                                    item.setAttribute("apptype", "HREF");
                                                    item.setStyle("color: #3366FF;");
                                                }
                                            }
                                            item.setAttribute("ibsapps", ibsapps);
                                            if (Util.isNotNull(appmenu.getUrl())) {
                                                item.setValue(appmenu.getUrl());
                                            }
                                            modvisible = true;
                                            childvisible = true;
                                            child.appendChild(item);
                                        }
                                    } else if (appmenu.getElementtype().equals("REPORT")) {
                                        String rptname = appmenu.getKeyvalue();
                                        if (IBOSrvUtil.getBaseDao().selectCountByHql(
                                                "select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + userinfo.getUserid() + "' and t.rptname='"
                                                + rptname + "'") > 0) {
                                            XNavMenu item = new XNavMenu(appmenu.getHeader());
                                            // The listener is attached before the report lookup.
                                            // If no Ibsreport exists, apptype stays unset and
                                            // openApp falls into the page branch.
                                            item.addEventListener("onClick", new ItemClick(item));

                                            List rptlist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsreport.class, "rptname='" + rptname + "'");
                                            if (rptlist.size() > 0) {
                                                item.setValue((Ibsreport) rptlist.get(0));
                                                item.setAttribute("apptype", "REPORT");
                                                item.setStyle("color: #339933;");
                                            }

                                            modvisible = true;
                                            childvisible = true;
                                            child.appendChild(item);
                                        }
                                    }
                                }
                                if (childvisible) {
                                    // Marks the sub-module as an expandable node, which is only
                                    // done after it got at least one item.
                                    child.setHaschild(true);
                                    mod.appendChild(child);
                                }
                            }
                        }
                    }
                    if (modvisible) {
                        // With no portals, the first module that has visible entries is expanded;
                        // isOpen keeps every later module closed.
                        if (portallist.size() <= 0 && !isOpen) {
                            mod.setOpen(true);
                            isOpen = true;
                        }
                        xnavbar.appendChild(mod);
                    }
                }
            }
        }

    }

    /**
     * 设置个人信息菜单的显示内容（姓名和部门）
     */
    public void createPensonMenubar() {
        // Sets the personal menu label to the user's name followed by the department description
        // in parentheses, for example "name(Finance)". If the department number is empty or has no
        // Department record, the raw number is shown instead. Nothing happens when the
        // "personInfo" component is absent.
        XMenuItem personinfo = (XMenuItem) this.getFellow("personInfo");
        if (personinfo != null) {
            Labor laborinfo = Util.getLaborInfo();
            String deptnum = laborinfo.getDeptnum();
            if (Util.isNotNull(deptnum)) {
                Department department = (Department) IBOSrvUtil.getBaseDao().findUniqueBy(Department.class, "deptnum", deptnum);
                if (department != null) {
                    deptnum = department.getDescription();
                }
            }

            personinfo.setLabel(laborinfo.getLaborname() + "(" + deptnum + ")");
        }

    }

    /**
     * Click handler for horizontal-bar nodes. It reads the value and "apptype" of the clicked node
     * and hands them, with its "ibsapps" attribute, to openApp. Any exception is shown to the user
     * as a message box with the exception text.
     */
    public class TopMenuClick implements EventListener {

        private Div _div;

        public TopMenuClick(Div div) {
            _div = div;
        }

        @Override
        public void onEvent(Event arg0) throws UiException {
            Object value = null;
            String apptype = null;
            Ibsapps ibsapps = null;
            // Only XTopModChild and XTopItem carry a value and type; for any other Div both stay
            // null.
            if (_div instanceof XTopModChild) {
                value = ((XTopModChild) _div).getValue();
                apptype = (String) _div.getAttribute("apptype");
            } else if (_div instanceof XTopItem) {
                value = ((XTopItem) _div).getValue();
                apptype = (String) _div.getAttribute("apptype");
            }

            // Portal and report nodes never set "ibsapps", so this is null for them and openApp
            // must not need it on those branches.
            ibsapps = (Ibsapps) _div.getAttribute("ibsapps");
            try {
                openApp(ibsapps, apptype, value);
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }

        @Override
        public boolean isAsap() {
            return true;
        }
    }

    /**
     * 菜单单击事件
     */
    public class ItemClick implements EventListener {

        /**
         * Tree-node click handler; it passes the node's value, "apptype" and "ibsapps" to openApp
         * and shows any exception message in a message box.
         */
        private XNavMenu _xNavMenu;

        public ItemClick(XNavMenu xnavMenu) {
            _xNavMenu = xnavMenu;
        }

        @Override
        public void onEvent(Event arg0) throws UiException {
            try {
                Object value = _xNavMenu.getValue();
                String apptype = (String) _xNavMenu.getAttribute("apptype");
                Ibsapps ibsapps = (Ibsapps) _xNavMenu.getAttribute("ibsapps");
                openApp(ibsapps, apptype, value);
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public boolean isAsap() {
            return true;
        }
    }

    /**
     * Opens a clicked navigation entry in the content area. It first writes an optional action log
     * entry, then asks the currently open RecWindow to close, and only when that succeeds (or no
     * window is open) clears the content area and embeds a URL iframe, a report, a portal or an
     * application page, chosen by apptype.
     */
    public void openApp(Ibsapps ibsapps, String apptype, Object value) throws Exception {
        Session seesion = getDesktop().getSession();
        Ibsusers userinfo = (Ibsusers) seesion.getAttribute("userinfo");
        Labor labor = (Labor) seesion.getAttribute("laborinfo");

        // When the global "ActionLog" entry exists, its ibsvalue is a class name that is loaded
        // and instantiated by reflection on every click. A bad class name throws here, before
        // anything is opened.
        Ibsglobal actionlog = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("ActionLog");
        if (actionlog != null) {
            ActionLog log = (ActionLog) Class.forName(actionlog.getIbsvalue()).newInstance();
            log.moduleMenuAction(userinfo, labor, ibsapps, apptype, value);
        }

        RecWindow curWnd = (RecWindow) getDesktop().getSession().getAttribute("curwindow");
        // If the open window refuses to close, the method ends here and the current content stays
        // untouched.
        if (curWnd == null || curWnd.closeWindow()) {
            mainDiv.getChildren().clear();
            // Content width: in horizontal mode desktop width minus 20, in tree mode minus 180 and
            // 35 more. With a 1280 px desktop that is 1260 px or 1065 px.
            int iWidth = getDesktopWidth() - 20;
            if (isTreeNavMenu) {
                iWidth = getDesktopWidth() - leftBarWidth - 35;
            }
            // HREF apps load the node value as a URL into the "urlView" iframe of the urliframe
            // page, so the value must be a String.
            if (apptype != null && apptype.equals("HREF")) {  //打开网址类型的程序
                String url = (String) value;
                HashMap hmap = new HashMap();
                Window compwin = (Window) Executions.createComponents("/webui/urliframe.xul", mainDiv, hmap);
                compwin.setWidth(iWidth + "px");

                Iframe iframe = (Iframe) compwin.getFellow("urlView");
                iframe.setSrc(url);
                compwin.doEmbedded();
            } else if (apptype != null && apptype.equals("REPORT")) { //打开REPORT类型
                Ibsreport ibsreport = (Ibsreport) value;
                runreport(ibsreport.getApp(), ibsreport);
            } else if (apptype != null && apptype.equals("PORTAL")) {
                Ibsportal ibsportal = (Ibsportal) value;
                PortalWindow win = new PortalWindow();
                win.setParent(mainDiv);
                win.initPortal(ibsportal);
                win.doEmbedded();
            } else {
                // The page branch also catches nodes whose apptype was never set; a null value
                // ends it without a message.
                if (value == null) {
                    return;
                }
                String page = (String) value;
                // Page paths must be absolute; an empty value or one not starting with "/" shows
                // an error and opens nothing.
                if (Util.isNull(page) || !page.startsWith("/")) {
                    Messagebox.show("页面地址错误，请检查应用程序配置，页面地址必须以‘/’开头！");
                    return;
                }

                Map args = new HashMap();
                // ibsapps must be non-null here; the page receives the app id as the "app"
                // argument.
                args.put("app", ibsapps.getApp());
                Window compwin = (Window) Executions.createComponents(page, mainDiv, args);
                compwin.setWidth(iWidth + "px");
                compwin.doEmbedded();

            }
        }
    }

    /**
     * 运行报表
     *
     * @param app
     * @param ibsreport
     * @throws Exception
     */
    private void runreport(String app, Ibsreport ibsreport) throws Exception {
        // Shows a report in an iframe pointing at the web report server. The base query string
        // holds the user's labour number; organisation-level tables add corpnum and sitenum
        // filters. Reports that have parameter records first open a modal dialog whose result is
        // appended. Throws when the report's app record does not exist.
        Labor labor = (Labor) getDesktop().getSession().getAttribute("laborinfo");
        String reportletserver = IBSServer.getIBSServer().getWebReportServer();
        // Query string passed to the reportlet, for example "labornum=L01", extended below with
        // corpnum, sitenum and dialog parameters.
        String xxxxx = "labornum=" + labor.getLabornum();
        List applist = IBOSrvUtil.getBaseDao().findWithQuery(Ibsapps.class, "app='" + app + "'");
        if (applist.size() <= 0) {
            throw new Exception("报表[" + ibsreport.getRptname() + "]对应的应用程序[" + app + "]不存在！");
        }
        Ibsapps ibsapps = (Ibsapps) applist.get(0);
        // The main table's auth level decides whether organisation filters are added; getTableInfo
        // must know the app's main table.
        String authlevel = IBSServer.getIBSServer().getTableInfo(ibsapps.getMaintbname()).getIbstables().getAuthlevel();
        String sitestr = "";
        String deptstr = "";
        if (Util.isNotNull(authlevel) && authlevel.equals("组织级")) {
            // For organisation-level tables, the session attribute "allsite" must be present;
            // "true" gives access to every site.
            String allsite = (String) getDesktop().getSession().getAttribute("allsite");
            String corpnum = labor.getCorpnum();
            if (allsite.equals("true")) {
                // Report server version 2 expects values encoded with CodeUtils.cjkEncode, while
                // other versions get UTF-8 URL encoding; every branch below makes the same choice.
                if (IBSServer.getIBSServer().getRptver() == 2) {
                    // Full site access sends the clause "sitenum like '%'" as the sitenum value.
                    sitestr = CodeUtils.cjkEncode("sitenum like '%'");
                    sitestr = "&sitenum=" + sitestr;
                } else {
                    sitestr = URLEncoder.encode("sitenum like '%'", "UTF-8");
                    sitestr = "&sitenum=" + sitestr;
                }
            } else {
                // Otherwise the site filter is the session's "authdept" string, encoded in the
                // same way.
                sitestr = (String) getDesktop().getSession().getAttribute("authdept");
                if (IBSServer.getIBSServer().getRptver() == 2) {
                    sitestr = CodeUtils.cjkEncode(sitestr);
                    sitestr = "&sitenum=" + sitestr;
                } else {
                    sitestr = URLEncoder.encode(sitestr, "UTF-8");
                    sitestr = "&sitenum=" + sitestr;
                }
            }
            if (IBSServer.getIBSServer().getRptver() == 2) {
                // The encoded text includes the "corpnum=" prefix itself, so the result looks like
                // "labornum=L01&corpnum=<encoded corpnum=C1>&sitenum=<encoded clause>".
                corpnum = CodeUtils.cjkEncode("corpnum=" + corpnum);
                xxxxx = xxxxx + "&corpnum=" + corpnum + sitestr;
            } else {
                corpnum = URLEncoder.encode("corpnum=" + corpnum, "UTF-8");
                xxxxx = xxxxx + "&corpnum=" + corpnum + sitestr;
            }

        }
        // Parameter definitions for this app and report name decide whether a parameter dialog is
        // needed.
        List paramList = IBOSrvUtil.getBaseDao().findWithQuery(Ibsrptparam.class,
                "app='" + ibsapps.getApp() + "' and rptname='" + ibsreport.getRptname() + "'");
        Map args = new HashMap();
        if (paramList.size() <= 0) {
            // Without parameters, the report opens at once in the content area, sized to the
            // desktop minus 80 px in both directions.
            Window compwin = (Window) Executions.createComponents("/common/appreport.xul", mainDiv, args);
            Iframe iframe = (Iframe) compwin.getFellow("reportView");
            iframe.setSrc(reportletserver + "?reportlet=" + ibsreport.getRptpath() + "&" + xxxxx);
            System.out.println("Reportlet：" + reportletserver + "?reportlet=" + ibsreport.getRptpath() + "&" + xxxxx);
            TopWindow topwnd = (TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
            compwin.setWidth(topwnd.getDesktopWidth() - 80 + "px");
            compwin.setHeight(topwnd.getDesktopHeight() - 80 + "px");
            compwin.doEmbedded();
        } else {
            args.put("mainSrv", IBOSrvUtil.getBaseSrv());
            args.put("paramList", paramList);
            // The dialog is created without a parent and run modally; its parameter string is only
            // read after it closes.
            ReportParamDialog rptdialog = (ReportParamDialog) Executions.createComponents("/common/reportparam.xul", null, args);
            rptdialog.doModal();
            // An empty parameter string, as when the dialog ends without one, opens no report.
            if (Util.isNotNull(rptdialog.getParamStr())) {
                Window compwin = (Window) Executions.createComponents(
                        "/common/appreport.xul", (Window) Path.getComponent("/topWnd/contents"), args);
                Iframe iframe = (Iframe) compwin.getFellow("reportView");
                // The dialog's parameters are appended after the base query, for example
                // "labornum=L01&year=2020".
                xxxxx = xxxxx + "&" + rptdialog.getParamStr();
                iframe.setSrc(reportletserver + "?reportlet=" + ibsreport.getRptpath() + "&" + xxxxx);
                System.out.println("Reportlet：" + reportletserver + "?reportlet=" + ibsreport.getRptpath() + "&" + xxxxx);
                TopWindow topwnd = (TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
                compwin.setHeight(topwnd.getDesktopHeight() - 80 + "px");
                compwin.doEmbedded();
            }
        }
    }

	/**
	 * Tells other components whether the tree layout was chosen; it stays true until onCreate has
	 * read the user's preference.
	 */
	public boolean isTreeNavMenu() {
		return isTreeNavMenu;
	}
	
}
