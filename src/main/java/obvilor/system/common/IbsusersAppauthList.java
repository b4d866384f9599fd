/*
 * Builds a read-only tree that shows which systems, portals, modules, apps, tools and reports the
 * user in the enclosing main window may use, with one column each for read, add, save and delete.
 * onCreate must run first, because it adds the column headers and the top Treechildren that
 * createList fills. createList reads the user's grouped grants into four caret-delimited strings
 * and then calls appendItem once for each system. appendItem walks the menu records from module to
 * app and then to tool or child module, and it looks up those strings to decide which rows appear
 * and which columns show a tick.
 */
package obvilor.system.common;

import com.obvilor.zul.Tree;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treecol;
import com.obvilor.zul.Treecols;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.business.ibs.IbsmenusSrv;
import obvilor.business.ibs.IbsportalSrv;
import obvilor.business.user.IbsappauthSrv;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibsportal;
import obvilor.domain.ibs.Ibssystem;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ui.MainWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;

public class IbsusersAppauthList extends Tree {

    IbsmenusSrv ibsmenusSrv = null;
    IbsappauthSrv ibsappauthSrv = null;
    IbsportalSrv ibsportalSrv = null;
    /**
     * Map of app records obtained from the server, keyed by menu keyvalue; an APP row is shown
     * only when its keyvalue has an entry here.
     */
    HashMap ibsappInfo = null;

    String userid = null;
    /**
     * Each grant string starts as a single caret, and every granted app is appended as "^app^".
     * Take one READ grant for app X: the string becomes "^^X^", and indexOf("^X^") returns 1.
     * Because of the leading caret, every real match is found at an index above zero, so the "> 0"
     * tests below mean "granted". The caret on both sides also keeps app "A" from matching inside
     * "^AB^".
     */
    String authAppStr = "^";    
    String addAuthStr = "^";
    String saveAuthStr = "^";
    String deleteAuthStr = "^";

    /**
     * Top-level container that createList empties and refills; it is created only in onCreate.
     */
    Treechildren topTc;

    public void onCreate() {
        setId("IbsusersAppauthList");
        setWidth("98%");
        TopWindow wnd = (TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
        // The tree fills the desktop height minus a fixed margin; a desktop height of 800 gives
        // "630px".
        setHeight(wnd.getDesktopHeight() - 170 + "px");
        // The header row has five columns: the item label, then read, add, save and delete.
        // genTreecell adds its cells in the same order.
        Treecols treecols = new Treecols();
        Treecol treecol = new Treecol();
        treecol.setLabel("授权项目");
        treecols.appendChild(treecol);

        treecol = new Treecol();
        treecol.setLabel("读取");
        treecol.setWidth("50px");
        treecols.appendChild(treecol);

        treecol = new Treecol();
        treecol.setLabel("添加");
        treecol.setWidth("50px");
        treecols.appendChild(treecol);

        treecol = new Treecol();
        treecol.setLabel("保存");
        treecol.setWidth("50px");
        treecols.appendChild(treecol);

        treecol = new Treecol();
        treecol.setLabel("删除");
        treecol.setWidth("50px");
        treecols.appendChild(treecol);

        appendChild(treecols);

        topTc = new Treechildren();
        appendChild(topTc);
    }

    /**
     * Appends five cells to the row, matching the header columns. The first holds the label and
     * icon, and each of the others shows "√" when its flag is true and "-" when it is false.
     */
    public void genTreecell(Treerow treerow, String label, String image, boolean read, boolean add, boolean save, boolean delete) {
        Treecell tc = new Treecell();
        treerow.appendChild(tc);
        tc.setHeight("17px");
        tc.setStyle("border-top: 1px solid #ECE9D8");
        tc.setLabel(label);
        tc.setImage(image);

        tc = new Treecell();
        treerow.appendChild(tc);
        tc.setHeight("17px");
        tc.setStyle("border-top: 1px solid #ECE9D8");
        tc.setLabel(read ? "√" : "-");

        tc = new Treecell();
        treerow.appendChild(tc);
        tc.setHeight("17px");
        tc.setStyle("border-top: 1px solid #ECE9D8");
        tc.setLabel(add ? "√" : "-");

        tc = new Treecell();
        treerow.appendChild(tc);
        tc.setHeight("17px");
        tc.setStyle("border-top: 1px solid #ECE9D8");
        tc.setLabel(save ? "√" : "-");

        tc = new Treecell();
        treerow.appendChild(tc);
        tc.setHeight("17px");
        tc.setStyle("border-top: 1px solid #ECE9D8");
        tc.setLabel(delete ? "√" : "-");
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted HQL literal; "a'b" becomes
     * "a''b". String.valueOf turns null into the text "null" rather than throwing.
     */
    private static String escapeQuotes(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rebuilds the whole tree for the user currently shown in the main window. Call it again after
     * that user changes.
     */
    public void createList() throws Exception {
        if(topTc != null)
            topTc.getChildren().clear();
        
        // Resetting the grant strings stops the previous user's grants from building up in the
        // strings when the list is rebuilt.
        authAppStr = "^";
        addAuthStr = "^";
        saveAuthStr = "^";
        deleteAuthStr = "^";

        MainWindow mainWnd = (MainWindow) getFellow("mainWnd");
        Ibsusers user = (Ibsusers) mainWnd.getMainObject();
        // When no user is loaded, the method returns before any query, leaving the tree empty
        // after the clear above.
        if (user == null || user.getUserid() == null) {
            return;
        }
        userid = user.getUserid();
        ibsmenusSrv = (IbsmenusSrv) IBOSrvUtil.getSrv("ibsmenus");
        ibsappauthSrv = (IbsappauthSrv) IBOSrvUtil.getSrv("ibsappauth");
        ibsportalSrv = (IbsportalSrv) IBOSrvUtil.getSrv("ibsportal");
        ibsappInfo = IBSServer.getIBSServer().getIbsappsinfo();
        // Loads the READ grants for every group the user belongs to. With no READ grant at all, a
        // single message row is shown and no system is built.
        List appauthList = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + escapeQuotes(userid) + "') and keyvalue='READ'");
        if (appauthList == null || appauthList.isEmpty()) {
            topTc.appendChild(new Treeitem("没有任何权限！"));
            return;
        }

        //从后台取得授权信息
        Ibsappauth appauth;
        for (int idx = 0; idx < appauthList.size(); idx++) {
            appauth = (Ibsappauth) appauthList.get(idx);
            authAppStr = authAppStr + "^" + appauth.getApp() + "^";
        }

        // The ADD, SAVE and DELETE grants are gathered the same way. They only decide the ticks on
        // rows that READ already lets through.
        appauthList = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + escapeQuotes(userid) + "') and keyvalue='ADD'");
        for (int idx = 0; idx < appauthList.size(); idx++) {
            appauth = (Ibsappauth) appauthList.get(idx);
            addAuthStr = addAuthStr + "^" + appauth.getApp() + "^";
        }

        appauthList = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + escapeQuotes(userid) + "') and keyvalue='SAVE'");
        for (int idx = 0; idx < appauthList.size(); idx++) {
            appauth = (Ibsappauth) appauthList.get(idx);
            saveAuthStr = saveAuthStr + "^" + appauth.getApp() + "^";
        }

        appauthList = ibsappauthSrv.findWithQuery("grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + escapeQuotes(userid) + "') and keyvalue='DELETE'");
        for (int idx = 0; idx < appauthList.size(); idx++) {
            appauth = (Ibsappauth) appauthList.get(idx);
            deleteAuthStr = deleteAuthStr + "^" + appauth.getApp() + "^";
        }

        //生成子系统
        List _systems = IBSServer.getIBSServer().getBaseDao().findAll(Ibssystem.class);
        // A single system becomes one bold root left closed. With several systems each gets its
        // own root, opened so that all of them show at once. With no systems the tree stays empty.
        if (_systems.size() == 1) {
            Ibssystem ibssystem = (Ibssystem) _systems.get(0);
            Treechildren treechildren = new Treechildren();
            Treeitem treeitem = new Treeitem();
            Treerow treerow = new Treerow();
            treerow.appendChild(new Treecell(ibssystem.getSysname()));
            treerow.setStyle("font-size: 15px;color:red;font-weight: bold;");
            treeitem.appendChild(treerow);
            treeitem.setImage("/images/img_app.gif");

            treeitem.appendChild(treechildren);
            topTc.appendChild(treeitem);
            appendItem(treechildren, ibssystem.getSystemid());
        } else if (_systems.size() > 1) {
            for (int idx = 0; idx < _systems.size(); idx++) {
                Ibssystem ibssystem = (Ibssystem) _systems.get(idx);
                Treechildren treechildren = new Treechildren();
                Treeitem treeitem = new Treeitem();
                Treerow treerow = new Treerow();
                Treecell treecell = new Treecell(ibssystem.getSysname());
                treecell.setStyle("font-size: 14px;font-weight: bold;color:red;");
                treerow.appendChild(treecell);
                treeitem.appendChild(treerow);
                treeitem.setImage("/images/img_app.gif");
                treeitem.setOpen(true);

                treeitem.appendChild(treechildren);
                topTc.appendChild(treeitem);
                appendItem(treechildren, ibssystem.getSystemid());
            }
        }
    }

    /**
     * Fills one system's subtree. The portals of the user's groups come first as read-only rows,
     * then each visible top-level module with its apps, reports and child modules. A rule of this
     * method is that a module or child module is added only if at least one entry under it passed
     * the permission checks.
     */
    public void appendItem(Treechildren treechildren, String sysid) throws Exception {
        // Portals bound to this system or to no system are included, as long as one of the user's
        // groups names the portal as its centre.
        List portalList = ibsportalSrv.findWithQuery("(systemid='" + escapeQuotes(sysid) + "' or systemid is null or systemid='') and portal in(select g.bicenter from Ibsgroups g where g.grpname in(select t.grpname from Ibsgroupusers t where t.userid='" + escapeQuotes(userid) + "'))");
        if (portalList.size() > 0) {
            Ibsportal ibsportal;
            for (int idx = 0; idx < portalList.size(); idx++) {
                ibsportal = (Ibsportal) portalList.get(idx);
                Treeitem parentTi = new Treeitem();
                Treerow treerow = new Treerow();
                parentTi.appendChild(treerow);
                genTreecell(treerow, ibsportal.getDescription(), "/images/obvilor_center.gif", true, false, false, false);

                treechildren.appendChild(parentTi);
            }
        }
        // Top-level modules are requested ordered by position, so they appear in menu order.
        ibsmenusSrv.setOrderBy("position");
        List modlist = ibsmenusSrv.findWithQuery("(systemid='" + escapeQuotes(sysid) + "' or systemid is null or systemid='') and menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'");
        if (modlist == null || modlist.size() <= 0) {
            return;
        }

        for (int modidx = 0; modidx < modlist.size(); modidx++) {
            Ibsmenus module = (Ibsmenus) modlist.get(modidx);

            // A module with no visible APP, CHDMOD or REPORT entries is skipped before any row is
            // built for it.
            List appmenulist = ibsmenusSrv.findWithQuery("parentmod='" + escapeQuotes(module.getModuleapp()) + "' and menutype='MODULE' and elementtype in('APP','CHDMOD','REPORT') and visible='Y'");
            if (appmenulist == null || appmenulist.size() <= 0) {
                continue;
            }

            //生成模块
            boolean moduleExistItem = false;
            // The module row is built up front, but it joins the tree only when moduleExistItem
            // has been set by one of its entries.
            Treeitem moduleTi = new Treeitem();
            Treerow moduleTr = new Treerow();
            moduleTi.appendChild(moduleTr);
            genTreecell(moduleTr, module.getHeader(), "/images/node_image_default.gif", true, false, false, false);
            moduleTi.setOpen(false);

            Treechildren moduleTc = new Treechildren();
            moduleTi.appendChild(moduleTc);

            for (int mi = 0; mi < appmenulist.size(); mi++) {
                Ibsmenus menu = (Ibsmenus) appmenulist.get(mi);
                String menuapp = menu.getKeyvalue();
                // A missing keyvalue is replaced so that the key is never "^^". An empty key like
                // that would match the adjacent carets in any grant string.
                if (Util.isNull(menuapp)) {
                    menuapp = "nullnull";
                }

                if (menu.getElementtype().equals("APP")) {
                    String keymenuapp = "^" + menuapp + "^";

                    Ibsapps ibsapps = (Ibsapps) ibsappInfo.get(menu.getKeyvalue());
                    // An app is listed only when the user has READ on it and the app is known to
                    // the server map. Its add, save and delete ticks come from the other three
                    // grant strings.
                    if (authAppStr.indexOf(keymenuapp) > 0 && ibsapps != null) {
                        Treeitem appti = new Treeitem();
                        Treerow appTr = new Treerow();
                        appti.appendChild(appTr);
                        genTreecell(appTr, menu.getHeader(), menu.getImage(), true, addAuthStr.indexOf(keymenuapp) > 0, saveAuthStr.indexOf(keymenuapp) > 0, deleteAuthStr.indexOf(keymenuapp) > 0);

                        //获取功能
                        String toolmenuql = "from Ibsmenus where menutype in('APPMENU','APPTOOL') and visible='Y' and elementtype<>'SEP' and (parentmod is null or parentmod='') and moduleapp='" + escapeQuotes(menu.getKeyvalue()) + "' and ((keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + escapeQuotes(menu.getKeyvalue()) + "' and k.keyvalue not in('READ','ADD','SAVE','DELETE','NEXT','PREV','CLEAR') and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + escapeQuotes(userid) + "'))) or (elementtype='HEADER')) order by position";
                        List toolList = IBOSrvUtil.getBaseDao().selectListByHql(toolmenuql);

                        if (toolList.size() > 0) {
                            Treechildren toolTc = new Treechildren();
                            appti.appendChild(toolTc);
                            for (int ti = 0; ti < toolList.size(); ti++) {
                                Ibsmenus appmenu = (Ibsmenus) toolList.get(ti);
                                Treeitem toolTi = new Treeitem(appmenu.getHeader());
                                toolTi.getTreerow().setStyle("color: #3366FF;");
                                toolTc.appendChild(toolTi);
                            }
                        }

                        moduleExistItem = true;
                        moduleTc.appendChild(appti);
                    }
                } else if (menu.getElementtype().equals("REPORT")) {
                    String reoportqlkey = menu.getKeyvalue();

                    // A report is shown when one of this user's groups may run it.
                    long l = IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + escapeQuotes(userid) + "' and t.rptname='" + escapeQuotes(reoportqlkey) + "'");
                    if (l > 0) {
                        Treeitem rptTi = new Treeitem();
                        Treerow rptTr = new Treerow();
                        rptTi.appendChild(rptTr);
                        // Top-level report rows get no icon, while report rows inside a child
                        // module use the menu's own image.
                        genTreecell(rptTr, menu.getHeader(), null, true, false, false, false);

                        moduleExistItem = true;
                        moduleTc.appendChild(rptTi);
                    }
                } else if (menu.getElementtype().equals("CHDMOD")) {
                    // A child module goes only one level deep. Only APP and REPORT entries are
                    // read under it, so a nested CHDMOD is not expanded.
                    List chdList = ibsmenusSrv.findWithQuery("parentmod='" + escapeQuotes(menu.getModuleapp()) + "' and menutype='MODULE' and elementtype in('APP','REPORT') and visible='Y'");
                    if (chdList.size() <= 0) {
                        continue;
                    }
                    //生成模块
                    boolean chdmodExistItem = false;
                    Treeitem chdModuleTi = new Treeitem();
                    Treerow chdModuleTr = new Treerow();
                    chdModuleTi.appendChild(chdModuleTr);
                    genTreecell(chdModuleTr, menu.getHeader(), "/images/node_image_default.gif", true, false, false, false);
                    chdModuleTi.setOpen(false);

                    Treechildren chdModuleTc = new Treechildren();
                    chdModuleTi.appendChild(chdModuleTc);

                    for (int ci = 0; ci < chdList.size(); ci++) {
                        Ibsmenus chdmenu = (Ibsmenus) chdList.get(ci);
                        String chdmenuapp = chdmenu.getKeyvalue();
                        if (Util.isNull(chdmenuapp)) {
                            chdmenuapp = "nullnull";
                        }
                        if (chdmenu.getElementtype().equals("APP")) {
                            String keychdmenuapp = "^" + chdmenuapp + "^";

                            Ibsapps ibsapps = (Ibsapps) ibsappInfo.get(chdmenu.getKeyvalue());
                            if (authAppStr.indexOf(keychdmenuapp) > 0 && ibsapps != null) {

                                Treeitem appti = new Treeitem();
                                Treerow appTr = new Treerow();
                                appti.appendChild(appTr);
                                genTreecell(appTr, chdmenu.getHeader(), chdmenu.getImage(), true, addAuthStr.indexOf(keychdmenuapp) > 0, saveAuthStr.indexOf(keychdmenuapp) > 0, deleteAuthStr.indexOf(keychdmenuapp) > 0);

                                //获取功能
                                String toolmenuql = "from Ibsmenus where menutype in('APPMENU','APPTOOL') and visible='Y' and elementtype<>'SEP' and (parentmod is null or parentmod='') and moduleapp='" + escapeQuotes(chdmenu.getKeyvalue()) + "' and ((keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + escapeQuotes(chdmenu.getKeyvalue()) + "' and k.keyvalue not in('READ','ADD','SAVE','DELETE','NEXT','PREV','CLEAR') and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + escapeQuotes(userid) + "'))) or (elementtype='HEADER')) order by position";
                                List toolList = IBOSrvUtil.getBaseDao().selectListByHql(toolmenuql);

                                if (toolList.size() > 0) {
                                    Treechildren toolTc = new Treechildren();
                                    appti.appendChild(toolTc);
                                    for (int ti = 0; ti < toolList.size(); ti++) {
                                        Ibsmenus appmenu = (Ibsmenus) toolList.get(ti);
                                        Treeitem toolTi = new Treeitem(appmenu.getHeader());
                                        toolTi.getTreerow().setStyle("color: #3366FF;");
                                        toolTc.appendChild(toolTi);
                                    }
                                }
                                // A granted app inside a child module marks both the child module
                                // and its parent module as having content. Without this, neither
                                // would be attached.
                                moduleExistItem = true;
                                chdmodExistItem = true;
                                chdModuleTc.appendChild(appti);
                            }
                        } else if (chdmenu.getElementtype().equals("REPORT")) {
                            String reoportqlkey = chdmenu.getKeyvalue();

                            long l = IBOSrvUtil.getBaseDao().selectCountByHql("select count(*) from Ibsrptauth t,Ibsgroupusers g where t.grpname=g.grpname and g.userid='" + escapeQuotes(userid) + "' and t.rptname='" + escapeQuotes(reoportqlkey) + "'");
                            if (l > 0) {
                                Treeitem rptTi = new Treeitem();
                                Treerow rptTr = new Treerow();
                                rptTi.appendChild(rptTr);
                                genTreecell(rptTr, chdmenu.getHeader(), chdmenu.getImage(), true, false, false, false);

                                moduleExistItem = true;
                                chdmodExistItem = true;
                                chdModuleTc.appendChild(rptTi);
                            }
                        }
                    }
                    // An empty child module is dropped, but it does not stop its parent module
                    // from being shown.
                    if(chdmodExistItem)
                         moduleTc.appendChild(chdModuleTi);
                }
            }

            if (moduleExistItem) {
                treechildren.appendChild(moduleTi);
            }
        }
    }
    
}
