/*
 * Drives one configured application screen: a paged result list on the "list" tab plus detail tabs
 * bound to the current record. Its main persistent type and service are resolved from the
 * application's metadata. The constructor reads the creation arguments, and onCreate resolves the
 * metadata, service, query text and relations before loading either the linked records or the
 * first list page. getResultList, getListFromDB and buildResultList share curPage, curRec,
 * recordCount, pageSize and two dirty flags that decide whether to recount and whether to rebuild
 * rows. The add, save and delete actions and the workflow actions call the service by reflection,
 * then reload the record through setMainData and fetchChildData, which keep per-panel "hasread"
 * markers.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.Div;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tab;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Tabpanel;
import com.obvilor.zul.Tabs;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Window;
import com.obvilor.zul.impl.InputElement;

import obvilor.business.doclib.DocumentSrv;
import obvilor.domain.corp.Labor;
import obvilor.domain.doclib.Doclibary;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.doclib.DocLibTree;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.ui.adapter.RowStyleAdapter;
import obvilor.system.ui.common.PMenuitem;
import obvilor.system.ui.common.ResultList;
import obvilor.system.ui.common.ResultListFoot;
import obvilor.system.ui.common.ResultListheader;
import obvilor.system.ui.common.SEDatebox;
import obvilor.system.ui.common.SEDoublebox;
import obvilor.system.ui.common.SELongbox;
import obvilor.system.ui.common.SSDatebox;
import obvilor.system.ui.common.SSDoublebox;
import obvilor.system.ui.common.SSLongbox;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Record state used throughout (mainObject, mainSrv, objStatus, queryString, searchString,
 * curPage, curRec, recordCount, pageSize, the required-field lists and the relation maps) is
 * inherited from RecWindow, not declared here, so every method reads and writes that shared state.
 */
public class MainWindow extends RecWindow {
    /**
     * Used only by isWFStopStatus to log a failed read of the status property.
     */
    private static Logger log = Logger.getLogger(MainWindow.class);
    /**
     * Public, static and not final, so assigning it changes the height of every cell built
     * afterwards by buildResultList in every instance, not just this window.
     */
    public static String ROW_HEIGHT = "40px";
    /**
     * Id of the tab the user is on; "list" means the result list. It starts as "list", is compared
     * against the newly selected tab in selectTab and is reset by add, delete and the applink
     * branch of onCreate.
     */
    protected String selectedTabid;
    /**
     * When true the next getResultList rebuilds the listbox rows; buildResultList clears it at the
     * end. save, next, prev and getResultList(true) set it.
     */
    private boolean toBuildList;
    /**
     * When true the next getResultList re-runs the row count; getListFromDB clears it. It is set
     * by getResultList(true) and by save only for newly added records, because only those change
     * the count.
     */
    private boolean toGetFromDB;
    /**
     * Forces setMainData to open the record read-only. setMainData resets it to false at its end,
     * so the flag only covers one load. delete also refuses while it is set.
     */
    protected boolean readonlyObject;
    /**
     * Remembers multi-select choices across pages, keyed by the object's Long "id".
     * freshSelectList fills it from the current page, buildResultList uses it to re-tick rows, and
     * mulitpleSelect and a list-tab clear empty it.
     */
    protected HashMap selectedObjects;
    /**
     * Read by onCreate through isResize; only when true, and the window is not in applink mode,
     * does the caption get the double-click and maximise-image resize controls.
     */
    public boolean resize;
    /**
     * Boxed Boolean that the constructor always initialises, so the booleanValue calls elsewhere
     * do not meet null unless setApplink is bypassed by a subclass.
     */
    protected Boolean isApplink;
    /**
     * Query text passed in by the opener. In applink mode onCreate uses it both as the search
     * string and as the where clause that picks the linked records.
     */
    protected String linkString;
    /**
     * Only has effect together with isApplink; setMainData then makes the list and all child data
     * read-only.
     */
    protected boolean isLinkReadonly;
    /*列表界面默认是否选中记录，true：默认选中，false：默认不选中*/
    protected boolean defselect;
    /*是否初始化查询列表，true：初始化查询列表，false：不初始化查询列表*/
    protected boolean openlist;

    /**
     * Metadata for the application code given at creation. It stays null until onCreate looks it
     * up, and while null, buildResultList skips header labelling.
     */
    private Ibsapps ibsapps;

    /**
     * Fields are defaulted before the creation arguments are read, so any argument overrides the
     * defaults. The map comes from the execution that created this window, and its keys are
     * "linkString", "applink", "linkreadonly" and "app".
     */
    public MainWindow() {
        ibsapps = null;
        setId("mainWnd");
        setClosable(true);
        objStatus = CLEAR;
        // Placeholder only; onCreate replaces it with the page size configured on the "resultList"
        // listbox so paging arithmetic matches the visible list.
        pageSize = 20;
        curPage = 0;
        curRec = 0;
        toBuildList = true;
        toGetFromDB = true;
        selectedTabid = "list";
        readonlyObject = false;
        selectedObjects = new HashMap();
        isApplink = false;
        isLinkReadonly = false;
        defselect = true;
        openlist = true;
        Map arg = Executions.getCurrent().getArg();
        if (arg != null) {
            linkString = (String) arg.get("linkString");
            // Either an "applink" entry of any value or a non-empty "linkString" switches the
            // window into applink mode.
            if (arg.get("applink") != null)
                isApplink = true;
            if (Util.isNotNull(linkString))
                isApplink = true;
            // The "linkreadonly" value must be a Boolean if present, otherwise the cast throws; a
            // null or false value leaves the link editable.
            Boolean readonly = (Boolean) arg.get("linkreadonly");
            if (readonly != null && readonly.booleanValue())
                isLinkReadonly = true;
            // Without an "app" argument the app code must be set through setApp before onCreate,
            // because onCreate upper-cases it for the metadata lookup.
            String appcode = (String) arg.get("app");
            if (appcode != null)
                setApp(appcode);
        }
    }

    /**
     * Runs once after the window's children exist. The order matters: the binder and page size
     * first, then metadata and main table, then service and prototype object, then query merging,
     * relations, caption, and finally the first data load and the context menu.
     */
    public void onCreate()
            throws Exception {
        // Without a valid session the method stops before creating the binder or loading anything,
        // leaving the window empty.
        if (!Util.checkSession())
            return;
        curBinder = new AnnotateDataBinder(this);
        // The cast must succeed, so the page must declare a listbox with id "resultList".
        pageSize = (int) ((Listbox) getFellow("resultList")).getPageSize();
        // Metadata is keyed by the upper-case app code, e.g. app "po" is looked up as "PO".
        ibsapps = (Ibsapps) IBSServer.getIBSServer().getIbsappsinfo().get(getApp().toUpperCase());
        String image = "/images/img_app.gif";
        String page = null;
        if (ibsapps != null) {
            setMainTable(ibsapps.getMaintbname());
            if (Util.isNotNull(ibsapps.getImage()))
                image = ibsapps.getImage();
            page = ibsapps.getPage();
            // Merges the app's default query into any query already present. With queryString
            // "a=1" and default "b=2" the result is "a=1 and (b=2)"; with an empty queryString it
            // is just "b=2".
            String defaultquery = ibsapps.getDefaultquery();
            if (queryString.length() > 0) {
                if (Util.isNotNull(defaultquery))
                    queryString = (new StringBuilder()).append(queryString).append(" and (").append(defaultquery).append(")").toString();
            } else
            if (Util.isNotNull(defaultquery))
                queryString = defaultquery;
        } else {
            // Unknown app code: a message is shown and nothing else is initialised, so mainSrv and
            // mainObject stay unset.
            Messagebox.show("\u5E94\u7528\u7A0B\u5E8F\u4E0D\u5B58\uFF0C\u8BF7\u8054\u7CFB\u7EDF\u7BA1\u7406\u5458\uFF01");
            return;
        }
        // The main table must come from the metadata; without it the method stops before the
        // service lookup, which needs the table info.
        if (Util.isNull(getMainTable())) {
            Messagebox.show("\u5E94\u7528\u7A0B\u5E8F\u4E3B\u8868\u4E0D\u5B58\u5728\u6216\u8005\u914D\u7F6E\u9519\u8BEFIBSAPPS\uFF0C\u8BF7\u8054\u7CFB\u7EDF\u7BA1\u7406\u5458\uFF01");
            return;
        }
        // Upper-cased so the table-info and relation-info lookups below use the same key form as
        // the metadata.
        setMainTable(getMainTable().toUpperCase());
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        // The service is chosen by the table name from the metadata, not by the app code.
        mainSrv = IBOSrvUtil.getSrv(tableinfo.getIbstables().getTablename());
        initMainSrv();
        // A fresh, empty instance of the configured class. It acts as the type prototype that
        // count, paging and FormatSql calls take, until a real record replaces it.
        mainObject = Class.forName(tableinfo.getIbstables().getClassname()).newInstance();
        // Subclass hook (null here) merged exactly like the default query, e.g. "a=1 and (c=3)".
        String appquery = getAppQuery();
        if (queryString.length() > 0) {
            if (Util.isNotNull(appquery))
                queryString = (new StringBuilder()).append(queryString).append(" and (").append(appquery).append(")").toString();
        } else
        if (Util.isNotNull(appquery))
            queryString = appquery;
        // outRelation and childRelation stay as inherited when the table has no relation info.
        // fetchChildData walks childRelation to load the related panels.
        RelationInfo relinfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(getMainTable().toUpperCase());
        if (relinfo != null) {
            outRelation = relinfo.getOutRelationInfo();
            childRelation = relinfo.getChildRelationInfo();
        }
        // The caption is built every time but is attached only in the resize branch or the applink
        // branch below.
        Caption capt = new Caption();
        capt.setImage(image);
        if (isResize() && !isApplink.booleanValue()) {
            capt.setStyle("cursor:hand;cursor:pointer;");
            capt.setTooltiptext("双击标题栏最大最小化窗口");
            EventListener resizeClick = new ResizeClick();
            capt.addEventListener("onDoubleClick", resizeClick);
            Image img = new Image("/images/window_max.gif");
            img.setId("wndState");
            img.addEventListener("onClick", resizeClick);
            img.setStyle("cursor:hand");
            img.setTooltiptext("单击最大最小化窗口");
            capt.appendChild(img);
            appendChild(capt);
        }
        // Applink mode opens the records matched by linkString directly. Exactly one match is
        // loaded and shown on the "main" tab with the list tab hidden. More than one match calls
        // clear(). No match leaves the window as it is.
        if (isApplink.booleanValue()) {
            setClosable(true);
            Image img = new Image("/images/window_returnnull.gif");
            img.setId("wndReturnNull");
            EventListener retWithNull = new retWithNull();
            img.addEventListener("onClick", retWithNull);
            img.setStyle("cursor:hand;cursor:pointer;");
            img.setTooltiptext("\u5355\u51FB\u8FD4\u56DE\u539F\u6765\u7A97\u53E3");
            capt.appendChild(img);
            setSearchString(linkString);
            List objects = mainSrv.getBaseDao().findWithQuery(mainObject.getClass(), linkString);
            if (objects != null && objects.size() > 0)
                if (objects.size() == 1) {
                    mainObject = objects.get(0);
                    fetchDataByApplink();
                    Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
                    if (appTabbox != null) {
                        Tab tab = (Tab) getFellow("main");
                        if (tab != null)
                            appTabbox.setSelectedTab(tab);
                        else
                            appTabbox.setSelectedIndex(0);
                        selectedTabid = appTabbox.getSelectedTab().getId();
                        // selectTab runs while selectedTabid already equals the new tab, so its
                        // list-to-detail fetch is skipped here; fetchDataByApplink has already
                        // loaded the record.
                        selectTab();
                        tab = (Tab) getFellow("list");
                        if (tab != null) {
                            tab.setVisible(false);
                            // Assumes the list tab's panel is the first child of the tab panels.
                            Tabpanel panel = (Tabpanel) appTabbox.getTabpanels().getChildren().get(0);
                            if (panel != null)
                                panel.setVisible(false);
                        }
                    }
                } else {
                    clear();
                }
            appendChild(capt);
        } else {
            // Normal mode: the page's default query is joined to any preset search string with a
            // plain " and ", without parentheses, unlike the queryString merges above.
            setTitle(null);
            if (Util.isNotNull(searchString)) {
                if (Util.isNotNull(getDefaultQueryString()))
                    searchString = (new StringBuilder()).append(searchString).append(" and ").append(getDefaultQueryString()).toString();
            } else {
                searchString = getDefaultQueryString();
            }
            // With openlist false the list is not queried at creation; it stays empty until a
            // search or refresh.
            if (openlist)
                getResultList();
        }
        // The context menu id is derived from the window id, e.g. "mainWnd" gives
        // "mainWndActionPopMenu", so each window gets its own menu.
        Menupopup menu = new Menupopup();
        String menuid = (new StringBuilder()).append(getId()).append("ActionPopMenu").toString();
        menu.setId(menuid);
        if (Util.isNotNull(actionlink)) {
            // actionlink is a ";"-separated list of "action:label" pairs. Every entry must contain
            // a colon, because linkinfo[1] is read unchecked. Each item receives this window as
            // "keyparam".
            String links[] = actionlink.split(";");
            for (int i = 0; i < links.length; i++) {
                String linkinfo[] = links[i].split(":");
                PMenuitem item = new PMenuitem();
                item.setRecWindow(this);
                item.setLabel(linkinfo[1]);
                item.setAction(linkinfo[0]);
                Map map = new HashMap();
                map.put("keyparam", this);
                item.setParam(map);
                item.setSrc("/images/menus/menu_field_actionlink.gif");
                menu.appendChild(item);
            }

            menu.appendChild(new Menuseparator());
        }
        // The last menu item always carries the app's page value (null when the metadata has none)
        // as its parameter.
        PMenuitem menuitem = new PMenuitem();
        menuitem.setRecWindow(this);
        menuitem.setLabel("\u67E5\u770B\u5E94\u7528\u7A0B\u5E8F\u4FE1\u606F");
        menuitem.setAction("viewpagesrc");
        Map map = new HashMap();
        map.put("keyparam", page);
        menuitem.setParam(map);
        menuitem.setSrc("/images/app_help1.gif");
        menu.appendChild(menuitem);
        appendChild(menu);
        setContext(menuid);
        // Stores this window in the session as "curwindow"; each window created later replaces the
        // entry.
        getDesktop().getSession().setAttribute("curwindow", this);
    }

    /**
     * Passing true forces both a recount and a rebuild, which is what search, clear and delete
     * need after the filter or the data changed.
     */
    public void getResultList(boolean refresh)
            throws Exception {
        if (refresh) {
            setToGetFromDB(true);
            setToBuildList(true);
        }
        getResultList();
    }

    public void getResultList()
            throws Exception {
        // An order-by containing a dot (a relation path) is rejected with a message before any
        // query runs. Otherwise it is handed to the service for the paging queries.
        if (Util.isNotNull(orderby))
            if (orderby.indexOf(".") > 0) {
                Messagebox.show("\u754C\u9762\u9ED8\u8BA4\u6392\u5E8F\u6761\u4EF6\u8BBE\u7F6E\u9519\u8BEF\uFF01");
                return;
            } else {
                mainSrv.setOrderBy(orderby);
            }
        // The two flags let navigation inside cached counts skip the count query, and let tab
        // switches skip both steps. updatePageNav always runs so the navigator reflects curPage.
        if (toGetFromDB)
            getListFromDB();
        if (toBuildList)
            buildResultList();
        updatePageNav();
    }

    /**
     * Counts the rows matching the formatted query, derives the page count and clamps curPage into
     * range.
     */
    protected void getListFromDB()
            throws Exception {
        recordCount = getMainSrv().getRowCountByWhere(mainObject, Util.FormatSql(mainObject, getQueryString()));
        // Ceiling division: 45 records at 20 per page give 45/20 = 2 plus 1 for the remainder of
        // 5, so 3 pages. pageSize must be above zero or the division throws.
        pageCount = recordCount / pageSize;
        if (recordCount % pageSize > 0)
            pageCount++;
        // With records, curPage is clamped into 1..pageCount, e.g. 9 becomes 3 above. With none,
        // both curPage and curRec drop to 0, which buildResultList treats as "no rows".
        if (recordCount > 0) {
            if (curPage <= 0)
                curPage = 1;
            else
            if (curPage > pageCount)
                curPage = pageCount;
        } else {
            curRec = 0;
            curPage = 0;
        }
        setToGetFromDB(false);
    }

    /**
     * Fills in the header labels from column metadata, then rebuilds one Listitem per record on
     * the current page with optional index cell, row styles, per-column cells and click listeners.
     * It finally restores or picks the selection.
     */
    protected void buildResultList()
            throws Exception {
        ResultList listbox = (ResultList) getFellow("resultList");
        List list = listbox.getListhead().getChildren();
        boolean hasIndexedCol = false;
        boolean hasRownumCol = false;
        int firstDataIndex = 0;
        // A first header without a data attribute is taken as the index column, so data columns
        // start at index 1. Its rownum flag chooses a row number over an icon.
        ResultListheader listheader = (ResultListheader) list.get(0);
        if (Util.isNull(listheader.getData())) {
            hasIndexedCol = true;
            firstDataIndex = 1;
            if (listheader.isRownum())
                hasRownumCol = true;
        }
        for (int i = firstDataIndex; i < list.size(); i++) {
            listheader = (ResultListheader) list.get(i);
            String header = listheader.getLabel();
            String headerdata = listheader.getData();
            // Only headers that have a data path but no label are labelled, and only when app
            // metadata is known; explicit labels are kept.
            if (Util.isNull(headerdata) || !Util.isNull(header) || ibsapps == null)
                continue;
            TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(ibsapps.getMaintbname());
            // A dotted path such as "owner.name" names an outgoing relation and a column of its
            // child table; the label comes from that child column's title. Any unresolved part
            // leaves the label empty.
            if (headerdata.indexOf(".") > 0) {
                String relname = headerdata.substring(0, headerdata.indexOf("."));
                String colname = headerdata.substring(headerdata.indexOf(".") + 1);
                Ibsrelation ibsrelation = (Ibsrelation) tableinfo.getOutRelationInfo().get(relname);
                if (ibsrelation != null) {
                    String childtbname = ibsrelation.getChild();
                    TableInfo childtabinfo = IBSServer.getIBSServer().getTableInfo(childtbname);
                    if (childtabinfo != null) {
                        Ibstablecols childcol = childtabinfo.getIbstablecols(colname);
                        if (childcol != null)
                            listheader.setLabel(childcol.getTitle());
                    }
                }
                continue;
            }
            Ibstablecols ibstablecols = tableinfo.getIbstablecols(headerdata);
            if (ibstablecols != null)
                listheader.setLabel(ibstablecols.getTitle());
        }

        // Old rows are dropped first, so rebuilding never duplicates items.
        listbox.getItems().clear();
        if (isMultiple()) {
            listbox.setMultiple(true);
            listbox.setCheckmark(true);
        }
        if (recordCount > 0) {
            // Zero-based offset of the page's first record: page 3 at 20 per page starts at 40.
            int beginindex = (curPage - 1) * pageSize;
            int endindex = beginindex + pageSize > recordCount ? recordCount : pageSize;
            // Loads only the current page from the service, using the same formatted query as the
            // count.
            List objectlist = getMainSrv().getListWithPaging(mainObject, Util.FormatSql(mainObject, getQueryString()), curPage, pageSize);
            String cellstyle = "border-bottom: 1px solid #ECE9D8";
            for (int i = 0; i < objectlist.size(); i++) {
                Object curobj = objectlist.get(i);
                Listitem listitem = new Listitem();
                listitem.setValue(curobj);
                Component child = null;
                // Every listed object must expose a Long "id"; it keys the row-style queries and
                // the multi-select map.
                Long objectid = (Long) Util.getValueFromObject(curobj, "id");
                // Marks that the first plain data column has already received the bold "open
                // record" label, so later plain columns get ordinary labels.
                boolean dataldandled = false;
                if (hasIndexedCol)
                    if (hasRownumCol) {
                        Listcell celll = new Listcell();
                        // Row numbers restart at 1 on every page because they use the page-local
                        // index i.
                        Label label = new Label(String.valueOf(i + 1));
                        label.addEventListener("onClick", new ListCellClick());
                        celll.appendChild(label);
                        celll.setHeight(ROW_HEIGHT);
                        celll.setStyle(cellstyle);
                        listitem.appendChild(celll);
                    } else {
                        Listcell celll = new Listcell();
                        Image img = new Image("/images/img_listitem.gif");
                        img.addEventListener("onClick", new ListCellClick());
                        celll.appendChild(img);
                        celll.setHeight(ROW_HEIGHT);
                        celll.setStyle(cellstyle);
                        listitem.appendChild(celll);
                    }
                String overallStyle = "";
                // Row styles run only when the listbox declares a rowstyle. Style-where keys cost
                // one count query per key per row. For id 7 and key "status='X'" the query is
                // "id=7 and " plus the formatted key. Matching keys append their style text.
                if (Util.isNotNull(listbox.getRowstyle())) {
                    Set stylewherekeys = listbox.getStyleWhere().keySet();
                    String wherekey;
                    Object wherestr;
                    for (Iterator itw = stylewherekeys.iterator(); itw.hasNext(); ) {
                        wherekey = (String) itw.next();
                        wherestr = (new StringBuilder()).append("id=").append(objectid).append(" and ").append(Util.FormatSql(curobj, wherekey)).toString();
                        int objcount = getMainSrv().getRowCountByWhere(curobj, ((String) (wherestr)));
                        if (objcount > 0)
                            overallStyle = (new StringBuilder()).append(overallStyle).append((String) listbox.getStyleWhere().get(wherekey)).toString();
                    }

                    Set styleclasskeys = listbox.getStyleClass().keySet();
                    String classname;
                    RowStyleAdapter rowstyle;
                    // Class-based styles instantiate the named RowStyleAdapter anew for each row
                    // and append its style when execute returns true; the styles of where keys and
                    // classes are concatenated in map iteration order.
                    for (Iterator itc = styleclasskeys.iterator(); itc.hasNext(); ) {
                        classname = (String) itc.next();
                        rowstyle = (RowStyleAdapter) Class.forName(classname).newInstance();
                        boolean b = rowstyle.execute(listitem, getMainSrv(), curobj);
                        if (b)
                            overallStyle = (new StringBuilder()).append(overallStyle).append((String) listbox.getStyleClass().get(classname)).toString();
                    }

                }
                for (int j = firstDataIndex; j < list.size(); j++) {
                    listheader = (ResultListheader) list.get(j);
                    String field = listheader.getData();
                    String format = listheader.getFormat();
                    String preclass = listheader.getPreclass();
                    String applink = listheader.getApplink();
                    String linkstring = listheader.getLinkstring();
                    boolean linkreadonly = listheader.isLinkreadonly();
                    int maxlength = listheader.getMaxlength();
                    // Columns without a data path show "-". The same placeholder becomes a null
                    // field value when an app-link listener is built, so those links do nothing.
                    String value = "-";
                    if (Util.isNotNull(field)) {
                        if (Util.isNull(format))
                            value = getFieldValue(curobj, field);
                        else
                            value = getFieldValue(curobj, field, format);
                    }
                    Listcell cell = new Listcell();
                    // A preclass adapter builds the cell content itself. If the class cannot be
                    // instantiated, a message is shown, the plain value is used and the header's
                    // preclass is cleared, so later rows skip it and the message appears once per
                    // column.
                    if (Util.isNotNull(preclass)) {
                        PreClassAdapter adapter = null;
                        try {
                            adapter = (PreClassAdapter) Class.forName(preclass).newInstance();
                        } catch (Exception e) {
                            Messagebox.show((new StringBuilder()).append("\u754C\u9762\u8868\u73B0\u5BA2\u6237\u5316\u7C7B\uFF1A").append(preclass).append(" \u4E0D\u5B58\u5728\uFF0C\u8BF7\u68C0\u67E5preclass\u53C2\u6570\u662F\u5426\u6B63\u786E\uFF01").toString());
                            cell.appendChild(new Label(value));
                            listheader.setPreclass(null);
                        }
                        if (adapter != null) {
                            child = adapter.execute(this, curobj, field, value);
                            cell.appendChild(child);
                            // An adapter in the first data column opens the record on click;
                            // elsewhere it gets an app-link listener only when the header has an
                            // applink. An adapter column leaves dataldandled false, so the next
                            // plain column still becomes the open-record label.
                            if (j == firstDataIndex) {
                                child.addEventListener("onClick", new ListCellClick());
                            } else if (Util.isNotNull(applink)) {
                                child.addEventListener("onClick", new AppCellClick(applink, field, value.equals("-") ? null : value, linkstring, linkreadonly));
                            }
                        }
                    } else if (!dataldandled) {
                        Label label = new Label(value);
                        label.setStyle("text-decoration: underline;font-weight: bold;");
                        label.addEventListener("onClick", new ListCellClick());
                        cell.appendChild(label);
                        dataldandled = true;
                    } else {
                        Label label = new Label();
                        // Long values are cut to maxlength with "..." appended, while the tooltip
                        // keeps the full text. maxlength 5 turns "abcdefgh" into "abcde...". Zero
                        // or less means no limit.
                        if (maxlength > 0) {
                            if (value.length() > maxlength)
                                label.setValue((new StringBuilder()).append(value.substring(0, maxlength)).append("...").toString());
                            else
                                label.setValue(value);
                        } else {
                            label.setValue(value);
                        }
                        label.setTooltiptext(value);
                        // App-link columns are styled as blue links and open the linked app with
                        // this cell's value; other columns use the header's own style.
                        if (Util.isNotNull(applink)) {
                            label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                            label.addEventListener("onClick", new AppCellClick(applink, field, value.equals("-") ? null : value, linkstring, linkreadonly));
                        } else {
                            label.setStyle(listheader.getStyle());
                        }
                        cell.appendChild(label);
                    }
                    cell.setHeight(ROW_HEIGHT);
                    cell.setStyle(cellstyle);
                    listitem.appendChild(cell);
                }

                if (Util.isNotNull(overallStyle))
                    listitem.setStyle(overallStyle);
                listbox.appendChild(listitem);
                // Double-click opens the detail tab through listRowDBClick; single click goes to
                // the listRowClick hook.
                listitem.addEventListener("onDoubleClick", new ResultListDBClick());
                listitem.addEventListener("onClick", new ResultListClick());
                // In multiple mode, rows whose id is remembered in selectedObjects are re-ticked,
                // so choices survive page changes.
                if (listbox.isMultiple() && selectedObjects.containsKey(objectid))
                    listitem.setSelected(true);
            }

            // Single-select with defselect picks the row for curRec when it lies on this page,
            // otherwise the first row, moving curRec there. At 20 per page, page 2 and curRec 27
            // give index (27-1)%20 = 6. curRec 21 falls to the else branch, which selects index 0
            // and keeps curRec 21.
            if (!listbox.isMultiple() && defselect)
                if (curRec > beginindex + 1 && curRec <= curPage * pageSize && curRec <= recordCount) {
                    int selindex = (curRec - 1) % pageSize;
                    listbox.setSelectedIndex(selindex);
                    Listitem listitem = listbox.getItemAtIndex(selindex);
                    listbox.selectItem(listitem);
                    // The selected row's object becomes mainObject, so detail tabs show the
                    // highlighted record.
                    mainObject = listitem.getValue();
                } else {
                    listbox.setSelectedIndex(0);
                    Listitem listitem = listbox.getItemAtIndex(0);
                    listbox.selectItem(listitem);
                    mainObject = listitem.getValue();
                    curRec = beginindex + 1;
                }
        }
        // Cleared before the sums are refreshed so a sum failure does not leave a rebuild pending.
        toBuildList = false;
        refreshSumData();
        // Each build appends another empty 60px-high Div at the end of the window.
        Div div = new Div();
        div.setHeight("60px");
        appendChild(div);
    }

    /**
     * Opens the detail of the clicked row by selecting the second tab, but only in single-select
     * mode and only when at least two tabs exist.
     */
    public void listRowDBClick(Listitem item)
            throws Exception {
        ResultList listbox = (ResultList) item.getListbox();
        if (!listbox.isMultiple()) {
            Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
            if (appTabbox != null) {
                Tabs tabs = appTabbox.getTabs();
                if (tabs != null && tabs.getChildren().size() >= 2)
                    appTabbox.setSelectedIndex(1);
            }
        }
    }

    /**
     * Empty hook for subclasses, called from ResultListClick on every row click.
     */
    public void listRowClick(Listitem item)
            throws Exception {
    }

    /**
     * Selects the row and fires the list's onSelect before opening it, so selection listeners run
     * as if the user had clicked the row. It does nothing in multiple mode.
     */
    public void listCellClick(Listitem item)
            throws Exception {
        ResultList listbox = (ResultList) getFellow("resultList");
        if (!listbox.isMultiple()) {
            listbox.selectItem(item);
            listbox.onSelect();
            listRowDBClick(item);
        }
    }

    /**
     * Selects the row first, then opens the app named by appcode only when the code, field id and
     * field value are all non-empty. The Ibsapps entry is looked up by upper-case code and passed
     * with the field, value, link string and read-only flag to the inherited applink.
     */
    public void appCellClick(Listitem item, String appcode, String fieldid, String fieldvalue, String linkstring, boolean linkreadonly)
            throws Exception {
        ResultList listbox = (ResultList) getFellow("resultList");
        listbox.selectItem(item);
        listbox.onSelect();
        if (Util.isNull(fieldvalue) || Util.isNull(fieldid) || Util.isNull(appcode)) {
            return;
        } else {
            Ibsapps ibsapps = (Ibsapps) IBSServer.getIBSServer().getIbsappsinfo().get(appcode.toUpperCase());
            Map map = new HashMap();
            map.put("app", ibsapps);
            map.put("fieldid", fieldid);
            map.put("fieldvalue", fieldvalue);
            map.put("linkstring", linkstring);
            map.put("linkreadonly", Boolean.valueOf(linkreadonly));
            super.applink(map);
            return;
        }
    }

    /**
     * Reacts to a tab change by comparing the previous tab id with the newly selected one. Leaving
     * the list loads the selected record unless a new one is being added. Every detail tab loads
     * its panel's child data. Returning to the list needs permission to enter READ; when refused
     * the old tab is reselected and selectedTabid is left unchanged.
     */
    public void selectTab()
            throws Exception {
        String oldtabid = selectedTabid;
        Tabbox tabbox = (Tabbox) getFellow("appTabbox");
        String newtabid = tabbox.getSelectedTab().getId();
        if (oldtabid.equals("list") && !newtabid.equals("list") && getObjStatus() != ADDED)
            fetchData();
        if (!newtabid.equals("list"))
            fetchChildData(tabbox.getSelectedPanel());
        if (!oldtabid.equals("list") && newtabid.equals("list"))
            if (canChangeObjStatus(READ)) {
                getResultList();
                changeObjStatus(READ);
            } else {
                tabbox.setSelectedTab((Tab) tabbox.getFellow(oldtabid));
                return;
            }
        // Updated last so the comparisons above still see the previous tab.
        selectedTabid = newtabid;
        onSelectedTab(selectedTabid);
    }

    /**
     * Takes the list's selected object, or a new empty object when nothing is selected, then
     * clears panel markers and reloads, ending in READ status.
     */
    protected void fetchData()
            throws Exception {
        Listbox listbox = (Listbox) getFellow("resultList");
        Listitem curitem = listbox.getSelectedItem();
        if (curitem != null)
            mainObject = curitem.getValue();
        else
            mainObject = getNewMainObject();
        cancelChildDataRead();
        setMainData();
        hasException = false;
        changeObjStatus(READ);
    }

    /**
     * Removes every panel's "hasread" marker so the next fetchChildData for each panel reloads it
     * for the new record.
     */
    protected void cancelChildDataRead() {
        Tabbox tabbox = (Tabbox) getFellow("appTabbox");
        if (tabbox != null) {
            List panels = tabbox.getTabpanels().getChildren();
            for (int i = 0; i < panels.size(); i++) {
                Tabpanel panel = (Tabpanel) panels.get(i);
                if (panel != null && panel.getAttribute("hasread") != null)
                    panel.removeAttribute("hasread");
            }

        }
    }

    /**
     * Same reload as fetchData but keeps the mainObject already chosen by the applink query
     * instead of reading the list selection.
     */
    protected void fetchDataByApplink()
            throws Exception {
        setMainData();
        hasException = false;
        changeObjStatus(READ);
    }

    /**
     * Reloads the current record from the database when it has an id, applies read-only rules,
     * binds and initialises, then decides editability. A record without id in READ or CLEAR
     * status, or a forced read-only object, is shown read-only.
     */
    protected void setMainData()
            throws Exception {
        if (getMainObjectId() != null)
            mainObject = getMainObjectByObject(mainObject);
        if (isApplink.booleanValue() && isLinkReadonly) {
            setReadonlyList(true);
            setAllChildReadonly(true);
        } else {
            setAllReadonly(false);
            setAllChildReadonly(false);
        }
        bandData();
        initData();
        if (getMainObjectId() == null && (objStatus == READ || objStatus == CLEAR) || readonlyObject)
            sigMainData(true);
        else
            sigMainData();
        // The per-load overrides are reset only after sigMainData used them, so readonly fields,
        // required fields and readonlyObject must be set before each call that should honour them.
        setReadonlyFields(new String[0]);
        setRequiredFields(new String[0]);
        setReadonlyObject(false);
    }

    /**
     * Workflow-enabled apps derive editability from the workflow instance and assignments instead
     * of the default rule.
     */
    @Override
    protected void sigMainData()
            throws Exception {
        if (isWfenabled())
            sigWFMainData();
        else
            super.sigMainData();
    }

    /**
     * Loads a detail panel once; the "hasread" marker short-circuits repeat calls until
     * cancelChildDataRead removes it.
     */
    public void fetchChildData(Tabpanel panel)
            throws Exception {
        if (panel.getAttribute("hasread") != null)
            return;
        Tabbox tabbox = panel.getTabbox();
        String beforedatatabid = tabbox.getSelectedTab().getId();
        // The check uses the selected tab's id, not the panel's. For "doclib" the tree builds a
        // fresh root unless the record has just been saved, in which case it re-runs its
        // selection.
        if (beforedatatabid.equals("doclib")) {
            DocLibTree doclibtree = (DocLibTree) getFellow("doclibtree");
            if (doclibtree != null)
                if (getObjStatus() != SAVED)
                    doclibtree.createRoot();
                else
                    doclibtree.onSelect();
            panel.setAttribute("hasread", "hasread");
            return;
        }
        // childRelation is keyed by component ids. Each keyed component is loaded if one of its
        // ancestors, walking up until this window, is the given panel. Children of other panels
        // are left for when those panels open.
        if (childRelation != null) {
            Set childkeys = childRelation.keySet();
            for (Iterator it = childkeys.iterator(); it.hasNext(); ) {
                String tabpanelid = (String) it.next();
                boolean b = false;
                for (Component comp1 = getFellow(tabpanelid); comp1 != null; comp1 = comp1.getParent()) {
                    Component comp2 = comp1.getParent();
                    if (comp2 == null)
                        break;
                    if (comp2 instanceof MainWindow)
                        break;
                    if (comp2.equals(panel)) {
                        b = true;
                        break;
                    }
                }

                if (b)
                    fetchChildData(tabpanelid);
            }

        }
        // Subclass hook runs after the related children are loaded and before the panel is marked
        // as read.
        onInitTabpanel(panel);
        panel.setAttribute("hasread", "hasread");
    }

    public void onSelectedTab(String newtabid)
            throws Exception {
    }

    public void onInitTabpanel(Tabpanel panel)
            throws Exception {
    }

    @Override
    public void initData()
            throws Exception {
        super.initData();
    }

    /**
     * Creates a new record in place. It refuses read-only lists, a status change the base class
     * forbids and a vetoed addNew. It then fills generated keys and organisation fields, switches
     * to the "main" tab and loads it.
     */
    public void add()
            throws Exception {
        if (isReadonlyList()) {
            Messagebox.show("\u6570\u636E\u96C6\u53EA\u8BFB\uFF0C\u4E0D\u80FD\u8FDB\u884C\u8BE5\u64CD\u4F5C\uFF01");
            return;
        }
        if (!canChangeObjStatus(ADDED))
            return;
        if (!addNew())
            return;
        if (mainObject != null) {
            Labor labor = (Labor) getDesktop().getSession().getAttribute("laborinfo");
            TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
            if (tinfo == null) {
                Messagebox.show((new StringBuilder()).append("\u6570\u636E\u5B57\u5178\u914D\u7F6E\u6709\u8BEF\uFF0C\u8868[").append(getMainTable()).append("]\u6CA1\u6709\u6570\u636E\u5E93\u914D\u7F6E\u4FE1\u606F!").toString());
                return;
            }
            HashMap colsinfo = tinfo.getColumnsInfo();
            String key;
            Ibstablecols colobj;
            // For each column with an insert-key rule whose current value is empty, the service
            // generates a value. Column "ponum" needs a String getPonum and setPonum on the
            // object.
            for (Iterator it = tinfo.getColumnsInfo().keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                colobj = (Ibstablecols) colsinfo.get(key);
                if (colobj.getInskey() != null && colobj.getInskey().length() > 0) {
                    String value = (String) mainObject.getClass().getMethod((new StringBuilder()).append("get").append(Util.toFirstUpcase(key)).toString(), new Class[0]).invoke(mainObject, new Object[0]);
                    if (value == null || value.length() == 0) {
                        String insnum = getMainSrv().genInskey(colobj.getInskey());
                        mainObject.getClass().getMethod((new StringBuilder()).append("set").append(Util.toFirstUpcase(key)).toString(), new Class[]{
                                java.lang.String.class
                        }).invoke(mainObject, new Object[]{
                                insnum
                        });
                    }
                }
            }

            Ibstables table = tinfo.getIbstables();
            // Tables with the organisation-level authority value need the user's department. The
            // department number is written to sitenum and the corp number to corpnum. A user
            // without a department gets a message and no new record.
            if (Util.isNotNull(table.getAuthlevel()) && table.getAuthlevel().equals("\u7EC4\u7EC7\u7EA7")) {
                if (Util.isNull(labor.getDeptnum())) {
                    Messagebox.show((new StringBuilder()).append("\u4EBA\u5458[").append(labor.getLaborname()).append("]\u6CA1\u6709\u8BBE\u7F6E\u90E8\u95E8\uFF0C\u4E0D\u80FD\u65B0\u5EFA\u8BB0\u5F55\uFF0C\u8BF7\u8054\u7CFB\u7EDF\u7BA1\u7406\u5458!").toString());
                    return;
                }
                Method setmethod = mainObject.getClass().getMethod("setSitenum", new Class[]{
                        java.lang.String.class
                });
                if (setmethod == null) {
                    Messagebox.show((new StringBuilder()).append("[").append(mainObject).append("]\u5BF9\u8C61\u662F\u7EC4\u7EC7\u7EA7\u7684\uFF0C\u8868\u4E2D\u6CA1\u6709\u6DFB\u52A0sitenum\u5B57\u6BB5!").toString());
                    return;
                }
                setmethod.invoke(mainObject, new Object[]{
                        labor.getDeptnum()
                });
                setmethod = mainObject.getClass().getMethod("setCorpnum", new Class[]{
                        java.lang.String.class
                });
                if (setmethod == null) {
                    Messagebox.show((new StringBuilder()).append("[").append(mainObject).append("]\u5BF9\u8C61\u662F\u7EC4\u7EC7\u7EA7\u7684\uFF0C\u8868\u4E2D\u6CA1\u6709\u6DFB\u52A0corpnum\u5B57\u6BB5!").toString());
                    return;
                }
                setmethod.invoke(mainObject, new Object[]{
                        labor.getCorpnum()
                });
            }
        }
        changeObjStatus(ADDED);
        // The new object is bound under the lower-case table name, the same name used in component
        // ids such as "po.desc".
        curBinder.bindBean(getMainTable().toLowerCase(), mainObject);
        Tabbox tabbox = (Tabbox) getFellow("appTabbox");
        if (tabbox != null) {
            Tab first = (Tab) tabbox.getFellow("main");
            if (first != null)
                tabbox.setSelectedTab(first);
            selectedTabid = tabbox.getSelectedTab().getId();
        }
        // Panel markers are cleared before setMainData so the panel fetch afterwards loads
        // children for the new record.
        cancelChildDataRead();
        setMainData();
        if (!selectedTabid.equals("list") && tabbox != null)
            fetchChildData(tabbox.getSelectedPanel());
    }

    /**
     * Hook that creates the empty record; overrides can prefill it or return false to cancel add.
     */
    public boolean addNew()
            throws Exception {
        mainObject = getNewMainObject();
        return true;
    }

    /**
     * Save precondition: status must be ADDED or MODIFIED with no pending exception. It then
     * checks four sources of required fields in order: required, requiredFields, fldsigRequired
     * and columns whose metadata notnull is "Y". The first null value stops the check.
     */
    protected boolean canSave()
            throws Exception {
        Label label = (Label) getFellow("warningbar");
        if (getObjStatus() != ADDED && getObjStatus() != MODIFIED)
            return false;
        if (hasException)
            return false;
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        for (int i = 0; i < required.length; i++) {
            String rfield = required[i];
            if (Util.isNull(rfield))
                continue;
            // A bare field "desc" becomes the component id "<table>.desc", while "po.desc" yields
            // the property "desc". The property is read from mainObject and the id is used to find
            // the input.
            String rfieldname = rfield;
            if (rfield.indexOf(".") > 0)
                rfieldname = rfield.substring(rfield.indexOf(".") + 1);
            else
                rfield = (new StringBuilder()).append(getMainTable().toLowerCase()).append(".").append(rfield).toString();
            Object value = Util.getValueFromObject(mainObject, rfieldname);
            if (value != null)
                continue;
            Ibstablecols colobj = tinfo.getIbstablecols(rfieldname.toUpperCase());
            String fldname = rfield;
            if (colobj != null)
                fldname = colobj.getTitle();
            Component comp = getFellow(rfield);
            label.setValue("\u65E0\u6CD5\u4FDD\u5B58\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
            // When the input is absent or the user is not on "main", only a message is shown and
            // false is returned. An input element gets a WrongValueException that marks it in the
            // form. Any other component gets a message.
            if (comp == null || getSelectedTabid() == null || !getSelectedTabid().equals("main")) {
                Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return false;
            }
            if (comp instanceof InputElement)
                throw new WrongValueException(comp, (new StringBuilder()).append("\u4FE1\u606F\u63D0\u793A\uFF1A<br>\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
            Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF08\u8BE5\u5B57\u6BB5\u6CA1\u6709\u5728\u754C\u9762\u4E0A\u663E\u793A\uFF09\uFF01").toString());
            return false;
        }

        for (int i = 0; i < requiredFields.length; i++) {
            String rfield = requiredFields[i];
            if (Util.isNull(rfield))
                continue;
            String rfieldname = rfield;
            if (rfield.indexOf(".") > 0)
                rfieldname = rfield.substring(rfield.indexOf(".") + 1);
            else
                rfield = (new StringBuilder()).append(getMainTable().toLowerCase()).append(".").append(rfield).toString();
            Object value = Util.getValueFromObject(mainObject, rfieldname);
            if (value != null)
                continue;
            Ibstablecols colobj = tinfo.getIbstablecols(rfieldname.toUpperCase());
            String fldname = rfield;
            if (colobj != null)
                fldname = colobj.getTitle();
            Component comp = getFellow(rfield);
            label.setValue("\u65E0\u6CD5\u4FDD\u5B58\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
            if (comp == null || getSelectedTabid() == null || !getSelectedTabid().equals("main")) {
                Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return false;
            }
            if (comp instanceof InputElement)
                throw new WrongValueException(comp, (new StringBuilder()).append("\u4FE1\u606F\u63D0\u793A\uFF1A<br>\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
            Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF08\u8BE5\u5B57\u6BB5\u6CA1\u6709\u5728\u754C\u9762\u4E0A\u663E\u793A\uFF09\uFF01").toString());
            return false;
        }

        for (int i = 0; i < fldsigRequired.size(); i++) {
            String rfield = (String) fldsigRequired.get(i);
            if (Util.isNull(rfield))
                continue;
            String rfieldname = rfield;
            if (rfield.indexOf(".") > 0)
                rfieldname = rfield.substring(rfield.indexOf(".") + 1);
            else
                rfield = (new StringBuilder()).append(getMainTable().toLowerCase()).append(".").append(rfield).toString();
            Object value = Util.getValueFromObject(mainObject, rfieldname);
            if (value != null)
                continue;
            Ibstablecols colobj = tinfo.getIbstablecols(rfieldname.toUpperCase());
            String fldname = rfield;
            if (colobj != null)
                fldname = colobj.getTitle();
            Component comp = getFellow(rfield);
            label.setValue("\u65E0\u6CD5\u4FDD\u5B58\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
            if (comp == null || getSelectedTabid() == null || !getSelectedTabid().equals("main")) {
                Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return false;
            }
            if (comp instanceof InputElement)
                throw new WrongValueException(comp, (new StringBuilder()).append("\u4FE1\u606F\u63D0\u793A\uFF1A<br>\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
            Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF08\u8BE5\u5B57\u6BB5\u6CA1\u6709\u5728\u754C\u9762\u4E0A\u663E\u793A\uFF09\uFF01").toString());
            return false;
        }

        // Every column in the metadata needs a matching getter on the object, because the getter
        // is invoked before the notnull test. Component ids are built from the metadata table
        // name.
        if (tinfo != null) {
            Collection cols = tinfo.getColumnsInfo().values();
            Ibstablecols col;
            for (Iterator it = cols.iterator(); it.hasNext(); ) {
                col = (Ibstablecols) it.next();
                Object obj = mainObject.getClass().getMethod((new StringBuilder()).append("get").append(Util.toFirstUpcase(col.getColname())).toString(), new Class[0]).invoke(mainObject, new Object[0]);
                if (col == null || !col.getNotnull().equals("Y"))
                    continue;
                String rfield = (new StringBuilder()).append(tinfo.getIbstables().getTablename().toLowerCase()).append(".").append(col.getColname().toLowerCase()).toString();
                String rfieldname = rfield;
                if (rfield != null && rfield.indexOf(".") > 0)
                    rfieldname = rfield.substring(rfield.indexOf(".") + 1);
                else
                    rfield = (new StringBuilder()).append(getMainTable().toLowerCase()).append(".").append(rfield).toString();
                Object value = Util.getValueFromObject(mainObject, rfieldname);
                if (value != null)
                    continue;
                String fldname = rfield;
                if (col != null)
                    fldname = col.getTitle();
                Component comp = getFellow(rfield);
                label.setValue("\u65E0\u6CD5\u4FDD\u5B58\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
                if (comp == null || getSelectedTabid() == null || !getSelectedTabid().equals("main")) {
                    Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                    return false;
                }
                if (comp instanceof InputElement) {
                    throw new WrongValueException(comp, (new StringBuilder()).append("\u4FE1\u606F\u63D0\u793A\uFF1A<br>\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                } else {
                    Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Saves through the service's save(Object), found by reflection, between the beforeSave and
     * afterSave hooks. The list flags are set from the status before it changes to SAVED.
     */
    @Override
    public void save()
            throws Exception {
        if (isReadonlyList()) {
            Messagebox.show("\u6570\u636E\u96C6\u53EA\u8BFB\uFF0C\u4E0D\u80FD\u8FDB\u884C\u8BE5\u64CD\u4F5C\uFF01");
            return;
        }
        if (!canChangeObjStatus(SAVED))
            return;
        if (!canSave()) {
            Label label = (Label) getFellow("warningbar");
            label.setValue("\u65E0\u6CD5\u4FDD\u5B58\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
            return;
        }
        if (!beforeSave())
            return;
        Method savemethod = mainSrv.getClass().getMethod("save", new Class[]{
                java.lang.Object.class
        });
        savemethod.invoke(mainSrv, new Object[]{
                mainObject
        });
        afterSave();
        // A new record changes the row count, so both a recount and a rebuild are scheduled. An
        // edit only needs the rows redrawn.
        if (objStatus == ADDED) {
            setToGetFromDB(true);
            setToBuildList(true);
        } else if (objStatus == MODIFIED) {
            setToBuildList(true);
        }
        changeObjStatus(SAVED);
        // Reload after saving so generated values and server-side changes appear, and so the
        // current panel's children are re-read.
        cancelChildDataRead();
        setMainData();
        if (!selectedTabid.equals("list")) {
            Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
            fetchChildData(appTabbox.getSelectedPanel());
        }
    }

    /**
     * Delete preconditions in order: a selection, not the first tab when workflow is enabled, no
     * unsaved changes, no running workflow, and admin rights if a finished workflow instance
     * exists. Finally the user must confirm.
     */
    public boolean canDelete()
            throws Exception {
        Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
        Listbox listbox = (Listbox) getFellow("resultList");
        if (listbox.getSelectedCount() <= 0 || wfenabled && appTabbox.getSelectedIndex() == 0) {
            Messagebox.show("\u8BF7\u9009\u62E9\u60A8\u9700\u8981\u5220\u9664\u7684\u8BB0\u5F55\uFF0C\u6216\u8005\u5207\u6362\u5230\u4E3B\u5C4F\u5E55\u540E\u518D\u70B9\u51FB\u5220\u9664\u83DC\u5355\uFF01", "\u63D0\u793A\uFF1A", 1, "~./zul/img/exclamation.gif");
            return false;
        }
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
            Messagebox.show("\u8BF7\u5148\u4FDD\u5B58\u8BB0\u5F55,\u518D\u8FDB\u884C\u5220\u9664\u8BB0\u5F55\u64CD\u4F5C\uFF01");
            return false;
        }
        if (isWfActive()) {
            Messagebox.show("\u5DE5\u4F5C\u6D41\u7A0B\u5DF2\u7ECF\u542F\u52A8\u5E76\u4E14\u6B63\u5728\u6267\u884C\u8FC7\u7A0B\u4E2D\uFF0C\u4E0D\u80FD\u5220\u9664\u8BB0\u5F55\uFF01");
            return false;
        }
        // "isadmin" is a session String parsed as a Boolean; only "true", in any case, counts as
        // admin.
        String isadmin = (String) getDesktop().getSession().getAttribute("isadmin");
        if (getWfinstid() != null && !isWfActive() && (isadmin == null || !Boolean.valueOf(isadmin).booleanValue())) {
            Messagebox.show("\u5DE5\u4F5C\u6D41\u7A0B\u5DF2\u7ECF\u5173\u95ED\uFF0C\u4E0D\u80FD\u5220\u9664\u8BB0\u5F55\uFF0C\u8BF7\u8054\u7CFB\u7BA1\u7406\u5458\u5220\u9664\u8BB0\u5F55\uFF01");
            return false;
        }
        int key = Messagebox.show("\u662F\u5426\u786E\u5B9A\u5220\u9664\u5F53\u524D\u9009\u4E2D\u7684\u8BB0\u5F55\u53CA\u6240\u6709\u5173\u8054\u7684\u5B50\u8BB0\u5F55\u5417\uFF1F", "\u5220\u9664\u786E\u8BA4\uFF01", 48, "~./zul/img/question.gif");
        // A reply of 32 cancels. A reply of 16 still fails when no row is selected. Any other
        // reply allows the delete.
        if (key == 32)
            return false;
        if (key == 16 && listbox.getSelectedItem() == null) {
            Messagebox.show("\u8BF7\u9009\u62E9\u60A8\u9700\u8981\u5220\u9664\u7684\u8BB0\u5F55\uFF01", "\u63D0\u793A\uFF1A", 1, "~./zul/img/exclamation.gif");
            return false;
        } else {
            return true;
        }
    }

    public boolean beforeDelete()
            throws Exception {
        return true;
    }

    /**
     * In multiple mode every remembered selection across pages is deleted one by one; otherwise
     * only mainObject. The window then returns to the list tab, clears the status and search
     * string and reloads from the database.
     */
    public void delete()
            throws Exception {
        if (isReadonlyList() || isReadonlyObject()) {
            Messagebox.show("\u6570\u636E\u53EA\u8BFB\uFF0C\u4E0D\u80FD\u8FDB\u884C\u5220\u9664\u64CD\u4F5C\uFF01");
            return;
        }
        if (!canDelete())
            return;
        if (!beforeDelete())
            return;
        if (isMultiple()) {
            List objects = getSelectObjects();
            for (int i = 0; i < objects.size(); i++) {
                Object object = objects.get(i);
                Method deletemethod = mainSrv.getClass().getMethod("delete", new Class[]{
                        java.lang.Object.class
                });
                deletemethod.invoke(mainSrv, new Object[]{
                        object
                });
            }

        } else {
            Method deletemethod = mainSrv.getClass().getMethod("delete", new Class[]{
                    java.lang.Object.class
            });
            deletemethod.invoke(mainSrv, new Object[]{
                    mainObject
            });
        }
        afterDelete();
        if (!selectedTabid.equals("list")) {
            Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
            appTabbox.setSelectedIndex(0);
            selectedTabid = "list";
        }
        changeObjStatus(CLEAR);
        searchString = "";
        getResultList(true);
    }

    public void afterDelete()
            throws Exception {
    }

    /**
     * Moves to the next record across the whole result. Crossing a page boundary loads the next
     * page: at 20 per page, curRec 20 becomes 21, so curPage goes from 1 to 2 and the rebuild
     * selects index 0. Within a page only the selection moves.
     */
    public void next()
            throws Exception {
        if (!canChangeObjStatus(READ))
            return;
        if (curRec + 1 > recordCount) {
            Messagebox.show("\u5DF2\u7ECF\u5230\u8FBE\u6700\u540E\u4E00\u6761\u8BB0\u5F55\u4E86\uFF01", "\u63D0\u793A\uFF1A", 1, "~./zul/img/exclamation.gif");
            return;
        }
        curRec++;
        if (curRec > curPage * pageSize && curRec <= recordCount) {
            curPage++;
            toBuildList = true;
            getResultList();
        } else {
            Listbox listbox = (Listbox) getFellow("resultList");
            int nextIdx = listbox.getSelectedIndex() + 1;
            listbox.setSelectedIndex(nextIdx);
            listbox.selectItem(listbox.getItemAtIndex(nextIdx));
            updatePageNav();
        }
        // On a detail tab the newly selected record and its current panel are loaded immediately.
        if (!selectedTabid.equals("list")) {
            Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
            fetchData();
            fetchChildData(appTabbox.getSelectedPanel());
        }
    }

    /**
     * Mirror of next: at 20 per page, curRec 21 becomes 20, so curPage drops to 1. The rebuild
     * selects index (20-1)%20 = 19, the last row.
     */
    public void prev()
            throws Exception {
        if (!canChangeObjStatus(READ))
            return;
        if (curRec - 1 < 1) {
            Messagebox.show("\u5DF2\u7ECF\u5230\u8FBE\u7B2C\u4E00\u6761\u8BB0\u5F55\u4E86\uFF01", "\u63D0\u793A\uFF1A", 1, "~./zul/img/exclamation.gif");
            return;
        }
        curRec--;
        if (curRec <= (curPage - 1) * pageSize && curRec > 0) {
            curPage--;
            toBuildList = true;
            getResultList();
        } else {
            Listbox listbox = (Listbox) getFellow("resultList");
            int previdx = listbox.getSelectedIndex() - 1;
            listbox.setSelectedIndex(previdx);
            listbox.selectItem(listbox.getItemAtIndex(previdx));
            updatePageNav();
        }
        if (!selectedTabid.equals("list")) {
            Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
            fetchData();
            fetchChildData(appTabbox.getSelectedPanel());
        }
    }

    /**
     * All five paging hooks save the current page's multi-select choices before the page changes
     * and always return true.
     */
    public boolean nextPage(int page)
            throws Exception {
        freshSelectList(getResultListbox());
        return true;
    }

    public boolean prevPage(int page)
            throws Exception {
        freshSelectList(getResultListbox());
        return true;
    }

    public boolean firstPage(int page)
            throws Exception {
        freshSelectList(getResultListbox());
        return true;
    }

    public boolean lastPage(int page)
            throws Exception {
        freshSelectList(getResultListbox());
        return true;
    }

    public boolean toPage(int page)
            throws Exception {
        freshSelectList(getResultListbox());
        return true;
    }

    /**
     * Only acts in multiple mode. Ticked rows of the current page are stored by id and unticked
     * ones removed; entries from other pages are untouched.
     */
    private void freshSelectList(Listbox listbox)
            throws Exception {
        if (listbox.isMultiple()) {
            List items = listbox.getItems();
            for (int i = 0; i < items.size(); i++) {
                Listitem item = (Listitem) items.get(i);
                if (item != null && item.getValue() != null) {
                    Object object = item.getValue();
                    Long objectId = (Long) Util.getValueFromObject(object, "id");
                    if (item.isSelected())
                        selectedObjects.put(objectId, object);
                    else
                        selectedObjects.remove(objectId);
                }
            }

        }
    }

    /**
     * Does nothing while an exception is pending or the status change is refused. On a detail tab
     * it discards edits by reloading the record and re-reading its current panel. On the list it
     * drops selections and the search and reloads everything.
     */
    public void clear()
            throws Exception {
        if (hasException)
            return;
        if (!canChangeObjStatus(CLEAR))
            return;
        if (!selectedTabid.equals("list")) {
            if (getMainObjectId() != null)
                mainObject = getMainObjectByObject(mainObject);
            changeObjStatus(CLEAR);
            setMainData();
            cancelChildDataRead();
            Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
            fetchChildData(appTabbox.getSelectedPanel());
        } else {
            selectedObjects.clear();
            changeObjStatus(CLEAR);
            searchString = "";
            getResultList(true);
        }
    }

    /**
     * Enter triggers a search only on the list tab, so Enter in detail forms does not re-query.
     */
    public void onOK()
            throws Exception {
        if (selectedTabid.equals("list"))
            search();
    }

    @Override
    public void search()
            throws Exception {
        // Rebuilds searchString from the search fields; the returned value is not needed because
        // the field is set directly.
        getUISearchString();
        getResultList(true);
    }

    /*转义查询值中的单引号，防止拼接查询条件时被注入*/
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rebuilds searchString from every search field that has a value, joining clauses with " and "
     * in key iteration order. The component type chosen by getSearchValueType decides the clause
     * form, and empty strings and nulls are skipped.
     */
    public String getUISearchString() {
        searchString = "";
        Set keyset = getSearchList().keySet();
        String col;
        String ftype;
        Object fvalue;
        for (Iterator it = keyset.iterator(); it.hasNext(); ) {
            col = (String) it.next();
            ftype = getSearchValueType(col);
            fvalue = getSearchValue(col);
            if (fvalue instanceof String ? !Util.isNull((String) fvalue) : fvalue != null) {
                // Text and band boxes give a case-insensitive contains match, e.g. " upper(name)
                // like upper('%ab%')". The first clause keeps a leading space.
                if (ftype.equals("STextbox")) {
                    if (searchString.length() > 0)
                        searchString = (new StringBuilder()).append(searchString).append(" and upper(").append(col).append(") like upper('%").append(escapeSql(fvalue)).append("%')").toString();
                    else
                        searchString = (new StringBuilder()).append(" upper(").append(col).append(") like upper('%").append(escapeSql(fvalue)).append("%')").toString();
                    continue;
                }
                if (ftype.equals("SBandbox")) {
                    if (searchString.length() > 0)
                        searchString = (new StringBuilder()).append(searchString).append(" and upper(").append(col).append(") like upper('%").append(escapeSql(fvalue)).append("%')").toString();
                    else
                        searchString = (new StringBuilder()).append(" upper(").append(col).append(") like upper('%").append(escapeSql(fvalue)).append("%')").toString();
                    continue;
                }
                // Range pairs link a start box to an end box through the data column: the start
                // box looks up "e_" plus the column. The start box writes the clause for both
                // ends, so the end box below only adds one when there is no start box or it is
                // empty.
                if (ftype.equals("SSDatebox")) {
                    SSDatebox sdate = (SSDatebox) getFellow(col);
                    String tabname = sdate.getData();
                    Date date1 = sdate.getValue();
                    Component ecomp = getFellow((new StringBuilder()).append("e_").append(tabname).toString());
                    if (ecomp != null) {
                        Date date2 = ((Datebox) ecomp).getValue();
                        if (date1 != null) {
                            if (date2 != null)
                                dateSearch(tabname, date1, date2);
                            else
                                dateSearch(tabname, date1, null);
                            continue;
                        }
                        if (date1 == null && date2 != null)
                            dateSearch(tabname, null, date2);
                        continue;
                    }
                    if (date1 != null)
                        dateSearch(tabname, date1, null);
                    continue;
                }
                if (ftype.equals("SEDatebox")) {
                    SEDatebox edate = (SEDatebox) getFellow(col);
                    String tabname = edate.getData();
                    Date date = edate.getValue();
                    Component scomp = getFellow((new StringBuilder()).append("s_").append(tabname).toString());
                    if ((scomp == null || ((Datebox) scomp).getValue() == null) && date != null)
                        dateSearch(tabname, null, date);
                    continue;
                }
                // Combo, list, long and double boxes give an exact match with the escaped value
                // quoted, e.g. "qty = '5'".
                if (ftype.equals("SCombobox")) {
                    if (searchString.length() > 0)
                        searchString = (new StringBuilder()).append(searchString).append(" and ").append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    else
                        searchString = (new StringBuilder()).append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    continue;
                }
                if (ftype.equals("SListbox")) {
                    if (searchString.length() > 0)
                        searchString = (new StringBuilder()).append(searchString).append(" and ").append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    else
                        searchString = (new StringBuilder()).append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    continue;
                }
                if (ftype.equals("SLongbox")) {
                    if (searchString.length() > 0)
                        searchString = (new StringBuilder()).append(searchString).append(" and ").append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    else
                        searchString = (new StringBuilder()).append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    continue;
                }
                // Numeric ranges are written unquoted. A start of 10 and end of 20 on qty give
                // "(qty >= 10 and qty <= 20)" when appended, or the same without parentheses as
                // the first clause. A start alone gives "qty >= 10".
                if (ftype.equals("SSLongbox")) {
                    SSLongbox slong = (SSLongbox) getFellow(col);
                    String tabname = slong.getData();
                    Long long1 = slong.getValue();
                    Component ecomp = getFellow((new StringBuilder()).append("e_").append(tabname).toString());
                    if (ecomp != null) {
                        Long long2 = ((SELongbox) ecomp).getValue();
                        if (long1 != null) {
                            if (long2 != null) {
                                if (searchString.length() > 0)
                                    searchString = (new StringBuilder()).append(searchString).append(" and (").append(tabname).append(" >= ").append(String.valueOf(long1)).append(" and ").append(tabname).append(" <= ").append(String.valueOf(long2)).append(")").toString();
                                else
                                    searchString = (new StringBuilder()).append(tabname).append(" >= ").append(String.valueOf(long1)).append(" and ").append(tabname).append(" <= ").append(String.valueOf(long2)).toString();
                                continue;
                            }
                            if (searchString.length() > 0)
                                searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" >= ").append(String.valueOf(long1)).toString();
                            else
                                searchString = (new StringBuilder()).append(tabname).append(" >= ").append(String.valueOf(long1)).toString();
                            continue;
                        }
                        if (long1 == null && long2 != null)
                            if (searchString.length() > 0)
                                searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" <= ").append(String.valueOf(long2)).toString();
                            else
                                searchString = (new StringBuilder()).append(tabname).append(" <= ").append(String.valueOf(long2)).toString();
                        continue;
                    }
                    if (long1 != null)
                        if (searchString.length() > 0)
                            searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" >= ").append(String.valueOf(long1)).toString();
                        else
                            searchString = (new StringBuilder()).append(tabname).append(" >= ").append(String.valueOf(long1)).toString();
                    continue;
                }
                if (ftype.equals("SELongbox")) {
                    SELongbox elong = (SELongbox) getFellow(col);
                    String tabname = elong.getData();
                    Long long1 = elong.getValue();
                    Component scomp = getFellow((new StringBuilder()).append("s_").append(tabname).toString());
                    if ((scomp == null || ((SSLongbox) scomp).getValue() == null) && long1 != null)
                        if (searchString.length() > 0)
                            searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" <= ").append(String.valueOf(long1)).toString();
                        else
                            searchString = (new StringBuilder()).append(tabname).append(" <= ").append(String.valueOf(long1)).toString();
                    continue;
                }
                if (ftype.equals("SDoublebox")) {
                    if (searchString.length() > 0)
                        searchString = (new StringBuilder()).append(searchString).append(" and ").append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    else
                        searchString = (new StringBuilder()).append(col).append(" = '").append(escapeSql(fvalue)).append("'").toString();
                    continue;
                }
                if (ftype.equals("SSDoublebox")) {
                    SSDoublebox sdouble = (SSDoublebox) getFellow(col);
                    String tabname = sdouble.getData();
                    Double double1 = sdouble.getValue();
                    Component ecomp = getFellow((new StringBuilder()).append("e_").append(tabname).toString());
                    if (ecomp != null) {
                        Double double2 = ((SEDoublebox) ecomp).getValue();
                        if (double1 != null) {
                            if (double2 != null) {
                                if (searchString.length() > 0)
                                    searchString = (new StringBuilder()).append(searchString).append(" and (").append(tabname).append(" >= ").append(String.valueOf(double1)).append(" and ").append(tabname).append(" <= ").append(String.valueOf(double2)).append(")").toString();
                                else
                                    searchString = (new StringBuilder()).append(tabname).append(" >= ").append(String.valueOf(double1)).append(" and ").append(tabname).append(" <= ").append(String.valueOf(double2)).toString();
                                continue;
                            }
                            if (searchString.length() > 0)
                                searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" >= ").append(String.valueOf(double1)).toString();
                            else
                                searchString = (new StringBuilder()).append(tabname).append(" >= ").append(String.valueOf(double1)).toString();
                            continue;
                        }
                        if (double1 == null && double2 != null)
                            if (searchString.length() > 0)
                                searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" <= ").append(String.valueOf(double2)).toString();
                            else
                                searchString = (new StringBuilder()).append(tabname).append(" <= ").append(String.valueOf(double2)).toString();
                        continue;
                    }
                    if (double1 != null)
                        if (searchString.length() > 0)
                            searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" >= ").append(String.valueOf(double1)).toString();
                        else
                            searchString = (new StringBuilder()).append(tabname).append(" >= ").append(String.valueOf(double1)).toString();
                    continue;
                }
                if (ftype.equals("SEDoublebox")) {
                    SEDoublebox edouble = (SEDoublebox) getFellow(col);
                    String tabname = edouble.getData();
                    Double double1 = edouble.getValue();
                    Component scomp = getFellow((new StringBuilder()).append("s_").append(tabname).toString());
                    if ((scomp == null || ((SSDoublebox) scomp).getValue() == null) && double1 != null)
                        if (searchString.length() > 0)
                            searchString = (new StringBuilder()).append(searchString).append(" and ").append(tabname).append(" <= ").append(String.valueOf(double1)).toString();
                        else
                            searchString = (new StringBuilder()).append(tabname).append(" <= ").append(String.valueOf(double1)).toString();
                }
            }
        }

        return searchString;
    }

    /**
     * Both bounds are inclusive and rendered by Util.toDBDateFun with the "yyyy-MM-dd" pattern.
     * One missing bound gives a one-sided clause, and two nulls leave searchString unchanged.
     */
    protected void dateSearch(String colname, Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            if (searchString.length() > 0)
                searchString = (new StringBuilder()).append(searchString).append(" and ").append(colname).append(" >= ").append(Util.toDBDateFun(date1, "yyyy-MM-dd")).append(" and ").append(colname).append(" <= ").append(Util.toDBDateFun(date2, "yyyy-MM-dd")).toString();
            else
                searchString = (new StringBuilder()).append(colname).append(" >= ").append(Util.toDBDateFun(date1, "yyyy-MM-dd")).append(" and ").append(colname).append(" <= ").append(Util.toDBDateFun(date2, "yyyy-MM-dd")).toString();
        } else
        if (date1 == null && date2 != null) {
            if (searchString.length() > 0)
                searchString = (new StringBuilder()).append(searchString).append(" and ").append(colname).append(" <= ").append(Util.toDBDateFun(date2, "yyyy-MM-dd")).toString();
            else
                searchString = (new StringBuilder()).append(colname).append(" <= ").append(Util.toDBDateFun(date2, "yyyy-MM-dd")).toString();
        } else
        if (date1 != null && date2 == null)
            if (searchString.length() > 0)
                searchString = (new StringBuilder()).append(searchString).append(" and ").append(colname).append(" >= ").append(Util.toDBDateFun(date1, "yyyy-MM-dd")).toString();
            else
                searchString = (new StringBuilder()).append(colname).append(" >= ").append(Util.toDBDateFun(date1, "yyyy-MM-dd")).toString();
    }

    /**
     * Toggles the tree search panel. It creates it near the top right, 70px down and 310px left of
     * the desktop's right edge, or detaches it if it is already open.
     */
    public void searchByTree()
            throws Exception {
        Window treewin = (Window) getFellow("appTreeSearch_Window");
        if (treewin == null) {
            treewin = (Window) Executions.createComponents("/common/apptreesearch.xul", this, new HashMap());
            String top = "70";
            String left = String.valueOf(getTopWindow().getDesktopWidth() - 310);
            treewin.setTop((new StringBuilder()).append(top).append("px").toString());
            treewin.setLeft((new StringBuilder()).append(left).append("px").toString());
            treewin.doOverlapped();
        } else {
            treewin.detach();
        }
    }

    /**
     * Opens the given search page as a modal child of this window.
     */
    public void screenSearch(String screenuri)
            throws Exception {
        Window window = (Window) Executions.createComponents(screenuri, this, new HashMap());
        window.doModal();
    }

    /**
     * Reloads the current record and, on a detail tab, its current panel, then clears the
     * exception flag and returns to READ.
     */
    @Override
    public void refreshData()
            throws Exception {
        Tabbox appTabbox = (Tabbox) getFellow("appTabbox");
        cancelChildDataRead();
        setMainData();
        if (!selectedTabid.equals("list"))
            fetchChildData(appTabbox.getSelectedPanel());
        hasException = false;
        changeObjStatus(READ);
    }

    /**
     * Swaps between embedded and a 99% modal window. The "wndState" image must exist, which
     * onCreate only provides in resize mode.
     */
    public void resizeWindow()
            throws Exception {
        Image img = (Image) getFellow("wndState");
        if (inEmbedded()) {
            getTopWindow();
            setWidth("99%");
            setHeight("99%");
            img.setSrc("/images/window_max.gif");
            doModal();
        } else {
            img.setSrc("/images/window_max.gif");
            doEmbedded();
        }
    }

    /**
     * Toggles multi-select. Each switch clears the listbox selection and the remembered choices,
     * so selections never carry over between modes.
     */
    public void mulitpleSelect()
            throws Exception {
        Listbox listbox = (Listbox) getFellow("resultList");
        if (listbox.isMultiple()) {
            listbox.clearSelection();
            listbox.setMultiple(false);
            listbox.setCheckmark(false);
            setMultiple(false);
        } else {
            listbox.clearSelection();
            listbox.setMultiple(true);
            listbox.setCheckmark(true);
            setMultiple(true);
        }
        selectedObjects.clear();
    }

    /**
     * In multiple mode it toggles between none and all; in single mode it first switches to
     * multiple, which clears everything, and then selects all.
     */
    public void selectAll()
            throws Exception {
        Listbox listbox = (Listbox) getFellow("resultList");
        if (listbox.isMultiple()) {
            if (listbox.getSelectedCount() == listbox.getItemCount())
                listbox.clearSelection();
            else
                listbox.selectAll();
        } else {
            mulitpleSelect();
            listbox.selectAll();
        }
    }

    /**
     * For each comma-separated column in the footer's sum attribute, e.g. "amount,qty", it runs
     * "select sum(t.amount) from <class> t where <queryString>". The result goes to the label
     * "sumfooter_amount", with 0 shown when the sum is null.
     */
    public void refreshSumData()
            throws Exception {
        ResultList listbox = (ResultList) getFellow("resultList");
        ResultListFoot listfoot = (ResultListFoot) listbox.getListfoot();
        if (listfoot != null && listfoot.getSum() != null) {
            String sumstring = listfoot.getSum();
            String sumcols[] = sumstring.split(",");
            for (int i = 0; i < sumcols.length; i++) {
                String sumcol = sumcols[i];
                String sumhql = (new StringBuilder()).append("select sum(t.").append(sumcol).append(") from ").append(getMainObject().getClass().getName()).append(" t where ").append(getQueryString()).toString();
                Object sumobj = getMainSrv().getBaseDao().selectSumByHql(sumhql);
                Label label = (Label) getFellow((new StringBuilder()).append("sumfooter_").append(sumcol).toString());
                if (sumobj != null) {
                    if (label != null)
                        label.setValue((new StringBuilder()).append("\u8BA1\uFF1A").append(String.valueOf(sumobj)).toString());
                    continue;
                }
                if (label != null)
                    label.setValue("\u8BA1\uFF1A0");
            }

        }
    }

    /**
     * Returns the selected row's object, or null when nothing is selected.
     */
    public Object getSelectObject() {
        ResultList listbox = (ResultList) getFellow("resultList");
        Listitem item = listbox.getSelectedItem();
        if (item != null && item.getValue() != null)
            return item.getValue();
        else
            return null;
    }

    /**
     * In multiple mode it first syncs the current page, then returns every remembered object
     * across pages in HashMap order. Otherwise it returns a list of zero or one object.
     */
    public List getSelectObjects() {
        ResultList listbox = (ResultList) getFellow("resultList");
        List objects = new ArrayList();
        if (listbox.isMultiple()) {
            try {
                freshSelectList(listbox);
            } catch (Exception e) {
                e.printStackTrace();
            }
            objects.addAll(selectedObjects.values());
        } else
        if (getSelectObject() != null)
            objects.add(getSelectObject());
        return objects;
    }

    public Listbox getResultListbox() {
        return (Listbox) getFellow("resultList");
    }

    /**
     * curRec is the 1-based position in the whole result, and curPage is 1-based; both are 0 when
     * there are no records.
     */
    public int getCurRec() {
        return curRec;
    }

    public void setCurRec(int currec) {
        curRec = currec;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curpage) {
        curPage = curpage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pagecount) {
        pageCount = pagecount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pagesize) {
        pageSize = pagesize;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordcount) {
        recordCount = recordcount;
    }

    public boolean isToBuildList() {
        return toBuildList;
    }

    public void setToBuildList(boolean tobuildlist) {
        toBuildList = tobuildlist;
    }

    public boolean isToGetFromDB() {
        return toGetFromDB;
    }

    public void setToGetFromDB(boolean togetfromdb) {
        toGetFromDB = togetfromdb;
    }

    public boolean isResize() {
        return resize;
    }

    public void setResize(boolean b) {
        resize = b;
    }

    @Override
    public String getActionlink() {
        return actionlink;
    }

    @Override
    public void setActionlink(String actionlink) {
        this.actionlink = actionlink;
    }

    /**
     * Sets editability from the record's workflow. An unsaved record is editable. Otherwise the
     * first instance owned by this table and id is used. An active instance is editable only for a
     * user holding an active assignment in it, and read-only with read-only children for anyone
     * else. An inactive instance is read-only, with children read-only too when isWFStopStatus is
     * true. No instance means editable.
     */
    public void sigWFMainData()
            throws Exception {
        setWfinstid(null);
        IBOBaseSrv mainsrv = getMainSrv();
        Object mainobject = getMainObject();
        Method method = mainobject.getClass().getMethod("getId", new Class[0]);
        Long mainid = (Long) method.invoke(mainobject, new Object[0]);
        if (mainid == null) {
            setWfActive(false);
            sigMainData(false);
            setWfMyTaskActive(false);
            return;
        }
        String hql = (new StringBuilder()).append("ownertable='").append(getMainTable()).append("' and ownerid=").append(mainid).toString();
        List list = mainsrv.getBaseDao().findWithQuery(Wfinstance.class, hql);
        if (list.size() > 0) {
            Wfinstance wfinst = (Wfinstance) list.get(0);
            setWfinstid(wfinst.getId());
            if (wfinst.getActive() != null && wfinst.getActive().equals("\u662F")) {
                setWfActive(true);
                String labornum = getUserInfo().getLabornum();
                // The assignment query uses the logged-in user's labor number and the instance id
                // found above.
                hql = (new StringBuilder()).append("assigncode='").append(labornum).append("' and ").
                        append("assignstatus='\u6D3B\u52A8' and wfinstid=").append(wfinst.getId()).toString();
                list = mainsrv.getBaseDao().findWithQuery(Wfassignment.class, hql);
                if (list.size() > 0) {
                    sigMainData(false);
                    setWfMyTaskActive(true);
                } else {
                    sigMainData(true);
                    setAllChildReadonly(true);
                    setWfMyTaskActive(false);
                }
            } else {
                setWfActive(false);
                sigMainData(true);
                if (isWFStopStatus())
                    setAllChildReadonly(true);
                setWfMyTaskActive(false);
            }
        } else {
            setWfActive(false);
            sigMainData(false);
            setWfMyTaskActive(false);
        }
    }

    /**
     * A status read failure is logged and treated as stopped, so children stay read-only. A null
     * status is not stopped. Otherwise it matches one of eight fixed status values.
     */
    public boolean isWFStopStatus() {
        String value = null;
        try {
            value = (String) Util.getValueFromObject(mainObject, "status");
        } catch (Exception e) {
            log.error("\u83B7\u53D6\u5BF9\u8C61\u7684\u5DE5\u4F5C\u6D41\u72B6\u6001\u5B57\u6BB5\u503C\u51FA\u9519", e);
            return true;
        }
        if (value != null && (value.equals("\u5DF2\u5173\u95ED") || value.equals("\u5DF2\u53D6\u6D88") || value.equals("\u6D41\u7A0B\u5173\u95ED") || value.equals("\u6D41\u7A0B\u53D6\u6D88") || value.equals("\u5DF2\u5B8C\u6210") || value.equals("\u53D6\u6D88") || value.equals("\u6D41\u7A0B\u7ED3\u675F") || value.equals("\u6D41\u7A0B\u7EC8\u6B62")))
            return true;
        else
            return false;
    }

    /**
     * Sends the saved record into its workflow through the service's workflow(Object). It first
     * checks workflow is enabled, a record is open (a TMainWindow skips that check), the record is
     * saved, and required and field-signature-required fields are set. Unlike canSave, missing
     * fields only show messages.
     */
    public void workflow()
            throws Exception {
        Label label = (Label) getFellow("warningbar");
        if (!isWfenabled()) {
            Messagebox.show("\u8BE5\u5E94\u7528\u7A0B\u5E8F\u6CA1\u6709\u542F\u7528\u5DE5\u4F5C\u6D41\uFF0C\u8BF7\u5728\u5E94\u7528\u7A0B\u5E8F\u754C\u9762\u63A7\u4EF6\u542F\u7528\u5DE5\u4F5C\u6D41\u5C5E\u6027wfenabled=true\uFF01");
            return;
        }
        if (!(this instanceof TMainWindow) && selectedTabid.equals("list")) {
            Messagebox.show("\u8BF7\u53CC\u51FB\u4E00\u6761\u4E3B\u8BB0\u5F55\uFF0C\u7136\u540E\u518D\u70B9\u51FB\u5DE5\u4F5C\u6D41\u7A0B\u6309\u94AE\uFF01");
            return;
        }
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
            Messagebox.show("\u8BB0\u5F55\u6CA1\u6709\u4FDD\u5B58\uFF0C\u8BF7\u5148\u4FDD\u5B58\u540E\u518D\u53D1\u9001\u6D41\u7A0B\uFF01");
            return;
        }
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        for (int i = 0; i < required.length; i++) {
            String rfield = required[i];
            if (Util.isNull(rfield))
                continue;
            String rfieldname = rfield;
            if (rfield.indexOf(".") > 0)
                rfieldname = rfield.substring(rfield.indexOf(".") + 1);
            else
                rfield = (new StringBuilder()).append(getMainTable().toLowerCase()).append(".").append(rfield).toString();
            Object value = Util.getValueFromObject(mainObject, rfieldname);
            if (value != null)
                continue;
            Ibstablecols colobj = tinfo.getIbstablecols(rfieldname.toUpperCase());
            String fldname = rfield;
            if (colobj != null)
                fldname = colobj.getTitle();
            Component comp = getFellow(rfield);
            label.setValue("\u65E0\u6CD5\u53D1\u9001\u5DE5\u4F5C\u6D41\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
            if (comp == null || getSelectedTabid() == null || !getSelectedTabid().equals("main")) {
                Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return;
            }
            if (comp instanceof InputElement) {
                Messagebox.show((new StringBuilder()).append("\u4FE1\u606F\u63D0\u793A\uFF1A<br>\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return;
            }
            Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF08\u8BE5\u5B57\u6BB5\u6CA1\u6709\u5728\u754C\u9762\u4E0A\u663E\u793A\uFF09\uFF01").toString());
            return;
        }

        for (int i = 0; i < fldsigRequired.size(); i++) {
            String rfield = (String) fldsigRequired.get(i);
            if (Util.isNull(rfield))
                continue;
            String rfieldname = rfield;
            if (rfield.indexOf(".") > 0)
                rfieldname = rfield.substring(rfield.indexOf(".") + 1);
            else
                rfield = (new StringBuilder()).append(getMainTable().toLowerCase()).append(".").append(rfield).toString();
            Object value = Util.getValueFromObject(mainObject, rfieldname);
            if (value != null)
                continue;
            Ibstablecols colobj = tinfo.getIbstablecols(rfieldname.toUpperCase());
            String fldname = rfield;
            if (colobj != null)
                fldname = colobj.getTitle();
            Component comp = getFellow(rfield);
            label.setValue("\u65E0\u6CD5\u53D1\u9001\u5DE5\u4F5C\u6D41\uFF0C\u8BF7\u67E5\u770B\u662F\u5426\u5FC5\u8F93\u5B57\u6BB5\u6216\u8005\u5176\u4ED6\u5B50\u8868\u6570\u636E\u672A\u586B\u5199");
            if (comp == null || getSelectedTabid() == null || !getSelectedTabid().equals("main")) {
                Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return;
            }
            if (comp instanceof InputElement) {
                Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF01").toString());
                return;
            }
            Messagebox.show((new StringBuilder()).append("\u5B57\u6BB5: ").append(fldname).append("[").append(rfield).append("] \u4E0D\u80FD\u4E3A\u7A7A\uFF08\u8BE5\u5B57\u6BB5\u6CA1\u6709\u5728\u754C\u9762\u4E0A\u663E\u793A\uFF09\uFF01").toString());
            return;
        }

        Boolean successful = Boolean.FALSE;
        // On a service failure the record is reloaded before the exception is rethrown, so the
        // screen reflects whatever state the service left.
        try {
            Method method = mainSrv.getClass().getMethod("workflow", new Class[]{
                    java.lang.Object.class
            });
            successful = (Boolean) method.invoke(mainSrv, new Object[]{
                    mainObject
            });
        } catch (Exception e) {
            refreshData();
            throw e;
        }
        if (successful.booleanValue()) {
            int key = Messagebox.show("\u5DE5\u4F5C\u6D41\u7A0B\u5DF2\u7ECF\u53D1\u9001\u6210\u529F\uFF0C\u662F\u5426\u67E5\u770B\u5F53\u524D\u63A5\u6536\u8005\uFF1F", "\u67E5\u770B\u5F53\u524D\u63A5\u6536\u8005", 48, "~./zul/img/exclamation.gif");
            // Reply code 16 opens the list of active assignments owned by this table and record
            // id.
            if (key == 16) {
                Long mainid = (Long) Util.getValueFromObject(mainObject, "id");
                String whereclause = (new StringBuilder()).append("ownertable='").append(getMainTable()).append("' and ownerid=").append(mainid).append(" and assignstatus='\u6D3B\u52A8'").toString();
                popupDialog(mainObject, "/common/viewcurassign.xul", whereclause);
            }
        }
        refreshData();
    }

    /**
     * 撤回：当前用户撤回自己发送的流程或最近处理的任务（服务 wfreturn）
     */
    public void wfreturn()
            throws Exception {
        // Called directly, not by reflection, so mainSrv's declared type must offer wfreturn. The
        // refresh recomputes the workflow-based read-only state.
        mainSrv.wfreturn(mainObject);
        refreshData();
    }

    /**
     * Opens the assignment view for a saved, open record, with the same guards as the other
     * workflow views.
     */
    public void viewwfasg()
            throws Exception {
        if (!(this instanceof TMainWindow) && selectedTabid.equals("list")) {
            Messagebox.show("\u8BF7\u53CC\u51FB\u4E00\u6761\u4E3B\u8BB0\u5F55\uFF0C\u7136\u540E\u518D\u70B9\u51FB\u5DE5\u4F5C\u6D41\u7A0B\u6309\u94AE\uFF01");
            return;
        }
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
            Messagebox.show("\u8BB0\u5F55\u6CA1\u6709\u4FDD\u5B58\uFF0C\u8BF7\u5148\u4FDD\u5B58\u540E\u518D\u67E5\u770B\u6D41\u7A0B\u4FE1\u606F\uFF01");
            return;
        } else {
            popupDialog(mainObject, "/common/viewwfassign.xul");
            return;
        }
    }

    /**
     * Same guards; opens the workflow information view for mainObject.
     */
    public void viewwfinfo()
            throws Exception {
        if (!(this instanceof TMainWindow) && selectedTabid.equals("list")) {
            Messagebox.show("\u8BF7\u53CC\u51FB\u4E00\u6761\u4E3B\u8BB0\u5F55\uFF0C\u7136\u540E\u518D\u70B9\u51FB\u5DE5\u4F5C\u6D41\u7A0B\u6309\u94AE\uFF01");
            return;
        }
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
            Messagebox.show("\u8BB0\u5F55\u6CA1\u6709\u4FDD\u5B58\uFF0C\u8BF7\u5148\u4FDD\u5B58\u540E\u518D\u67E5\u770B\u6D41\u7A0B\u4FE1\u606F\uFF01");
            return;
        } else {
            popupDialog(mainObject, "/common/viewwfinfo.xul");
            return;
        }
    }

    /**
     * Same guards; opens the workflow transition view for mainObject.
     */
    public void viewwftrs()
            throws Exception {
        if (!(this instanceof TMainWindow) && selectedTabid.equals("list")) {
            Messagebox.show("\u8BF7\u53CC\u51FB\u4E00\u6761\u4E3B\u8BB0\u5F55\uFF0C\u7136\u540E\u518D\u70B9\u51FB\u5DE5\u4F5C\u6D41\u7A0B\u6309\u94AE\uFF01");
            return;
        }
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
            Messagebox.show("\u8BB0\u5F55\u6CA1\u6709\u4FDD\u5B58\uFF0C\u8BF7\u5148\u4FDD\u5B58\u540E\u518D\u67E5\u770B\u6D41\u7A0B\u4FE1\u606F\uFF01");
            return;
        } else {
            popupDialog(mainObject, "/common/viewwftrans.xul");
            return;
        }
    }

    /**
     * Same guards; opens the workflow diagram view for mainObject.
     */
    public void viewwfimage()
            throws Exception {
        if (!(this instanceof TMainWindow) && selectedTabid.equals("list")) {
            Messagebox.show("\u8BF7\u53CC\u51FB\u4E00\u6761\u4E3B\u8BB0\u5F55\uFF0C\u7136\u540E\u518D\u70B9\u51FB\u5DE5\u4F5C\u6D41\u7A0B\u6309\u94AE\uFF01");
            return;
        }
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
            Messagebox.show("\u8BB0\u5F55\u6CA1\u6709\u4FDD\u5B58\uFF0C\u8BF7\u5148\u4FDD\u5B58\u540E\u518D\u67E5\u770B\u6D41\u7A0B\u4FE1\u606F\uFF01");
            return;
        } else {
            popupDialog(mainObject, "/common/viewwfimage.xul");
            return;
        }
    }

    /**
     * Copies existing documents into the selected document-library folder. It needs a selected
     * tree node holding a Doclibary that is not a related-app node. The picker excludes two
     * attachment library numbers. Documents are copied only when the picker is confirmed, and the
     * "document" list window is refreshed if it exists.
     */
    public void selectDocs()
            throws Exception {
        DocLibTree doclibtree = (DocLibTree) getFellow("doclibtree");
        Treeitem selitem = doclibtree.getSelectedItem();
        if (selitem == null) {
            Messagebox.show("\u6587\u6863\u5E93\u76EE\u5F55\u4E3A\u7A7A\uFF0C\u8BF7\u5148\u9009\u4E2D\u4E00\u4E2A\u6587\u6863\u5E93\u76EE\u5F55\uFF01");
            return;
        }
        Doclibary doclib = (Doclibary) selitem.getValue();
        if (doclib == null) {
            Messagebox.show("\u6587\u6863\u5E93\u76EE\u5F55\u4E3A\u7A7A\uFF0C\u8BF7\u5148\u9009\u4E2D\u4E00\u4E2A\u6587\u6863\u5E93\u76EE\u5F55\uFF01");
            return;
        }
        String isrelapp = (String) selitem.getAttribute("isrelapp");
        if (isrelapp != null && isrelapp.equals("true")) {
            Messagebox.show("\u5173\u8054\u7684\u6587\u6863\u5E93\u4E0D\u80FD\u6DFB\u52A0\u6587\u6863\uFF01");
            return;
        }
        CommonListWindow win = (CommonListWindow) popupDialog(mainObject, "/doclib/common/alldocuments.xul",
                "(libnum<>'\u9644\u4EF6' and libnum <> 'ATTACHMENT')");
        if (win != null && win.isConfirm()) {
            List selects = win.getSelectObjects();
            DocumentSrv documentSrv = (DocumentSrv) IBOSrvUtil.getSrv("document");
            documentSrv.copyDocument(mainObject, doclib, selects);
            ListWindow listwin = (ListWindow) getFellow("document");
            if (listwin != null)
                listwin.refreshData();
            Messagebox.show("\u6587\u6863\u6DFB\u52A0\u5B8C\u6210\uFF01");
        }
    }

    /**
     * Subclass hook whose result onCreate joins to queryString; null adds nothing.
     */
    public String getAppQuery()
            throws Exception {
        return null;
    }

    public boolean isApplink() {
        return isApplink.booleanValue();
    }

    public void setApplink(boolean isapplink) {
        isApplink = Boolean.valueOf(isapplink);
    }

    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkstring) {
        linkString = linkstring;
    }

    public String getSelectedTabid() {
        return selectedTabid;
    }

    public void setSelectedTabid(String tabid) {
        selectedTabid = tabid;
    }

    public boolean isReadonlyObject() {
        return readonlyObject;
    }

    public void setReadonlyObject(boolean readonlyobject) {
        readonlyObject = readonlyobject;
    }

    public boolean isLinkReadonly() {
        return isLinkReadonly;
    }

    public void setLinkReadonly(boolean islinkreadonly) {
        isLinkReadonly = islinkreadonly;
    }

    public boolean isDefselect() {
        return defselect;
    }

    public void setDefselect(boolean defselect) {
        this.defselect = defselect;
    }

    public boolean isOpenlist() {
        return openlist;
    }

    public void setOpenlist(boolean openlist) {
        this.openlist = openlist;
    }

    public Ibsapps getIbsapps() {
        return ibsapps;
    }

    public void setIbsapps(Ibsapps ibsapps) {
        this.ibsapps = ibsapps;
    }

    /**
     * Forwards row clicks to listRowClick. Exceptions are printed, not rethrown, so a failing hook
     * does not break the event.
     */
    private class ResultListClick
            implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            Listitem listitem = (Listitem) event.getTarget();
            if (listitem == null)
                return;
            try {
                listRowClick(listitem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }

    }

    /**
     * Forwards row double-clicks to listRowDBClick, printing any exception.
     */
    private class ResultListDBClick
            implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            Listitem listitem = (Listitem) event.getTarget();
            if (listitem == null)
                return;
            try {
                listRowDBClick(listitem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }

    }

    /**
     * Attached to the label, icon or adapter component inside a cell, so the event target's parent
     * must be the Listcell whose row is opened.
     */
    private class ListCellClick
            implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            try {
                Listcell cell = (Listcell) event.getTarget().getParent();
                listCellClick(cell.getListitem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }

    }

    /**
     * Captures the cell's link settings when the row is built. A null fieldvalue, from the "-"
     * placeholder, makes appCellClick stop after selecting the row.
     */
    private class AppCellClick
            implements EventListener {
        private String applink;
        private String fieldvalue;
        private String fieldname;
        private String linkstring;
        private boolean linkreadonly;

        public void onEvent(Event event)
                throws UiException {
            try {
                Listcell cell = (Listcell) event.getTarget().getParent();
                appCellClick(cell.getListitem(), applink, fieldname, fieldvalue, linkstring, linkreadonly);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }

        public AppCellClick(String applink, String fieldname, String fieldvalue, String linkstring, boolean linkreadonly) {
            this.applink = applink;
            this.fieldvalue = fieldvalue;
            this.fieldname = fieldname;
            this.linkstring = linkstring;
            this.linkreadonly = linkreadonly;
        }
    }

    /**
     * Calls resizeWindow from the caption double-click or the state image, showing any failure
     * message to the user.
     */
    public class ResizeClick
            implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            try {
                resizeWindow();
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }

    }

    /**
     * Detaches the whole window when fired, showing any failure in a message box.
     */
    public class retWithValue
            implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            try {
                detach();
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }

    }

    /**
     * Attached to the return image in applink mode; like retWithValue it only detaches the window.
     */
    public class retWithNull
            implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            try {
                detach();
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }

    }

    private class NullClick {

        private void onEvent(Event event)
                throws UiException {
        }

        private boolean isAsap() {
            return true;
        }

    }

}
