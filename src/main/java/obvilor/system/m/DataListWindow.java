/*
 * Lists the records of one main table a page at a time, configured by the app, orderby and
 * editpage attributes. onCreate resolves the app's main table, its service, a template object, the
 * query and the relation maps, then calls getResultList. getResultList counts rows
 * (getListFromDB), renders the current page (buildResultList) and refreshes the page navigator,
 * and the toGetFromDB and toBuildList flags decide which of those steps run. Header sorting, page
 * navigation and client-size events all re-enter through getResultList, and clicking a row opens
 * the edit page as a modal window.
 */
package obvilor.system.m;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.ClientInfoEvent;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Div;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataListWindow extends Window {

    public String orderby;
    public String app;
    public String editpage;
    public String mainTable;
    /**
     * Inline style set on every cell that buildResultList creates, including the leading
     * row-number or icon cell.
     */
    protected static String LISTITEM_STYLE = "height:50px;border-bottom: 1px solid #ECE9D8;";
    //屏幕偏移 高度 宽度
    protected int xoffset;
    protected int yoffset;
    /**
     * Filled in by the ClientInfo listener; they stay 0 until the first onClientInfo event
     * arrives.
     */
    protected int desktopHeight;
    protected int desktopWidth;
    /**
     * Stays null when no app attribute is set, in which case buildResultList leaves header labels
     * exactly as written.
     */
    protected Ibsapps ibsapps = null;
    /**
     * Service for the main table; it holds the current ORDER BY and supplies the DAO for relation
     * lookups.
     */
    protected IBOBaseSrv mainSrv;
    /**
     * Where clause used both for the row count and for each page fetch; onCreate may AND it with
     * getAppQuery().
     */
    protected String queryString;
    /**
     * Empty instance of the main table's class, used as the template for count and paging calls.
     */
    protected Object mainObject;
    protected HashMap childRelation;
    /**
     * Maps a relation name to its Ibsrelation so that "relation.field" data paths can be resolved;
     * null when the table has no relation info.
     */
    protected HashMap outRelation;

    /**
     * One-based page number; getListFromDB sets it to 0 when there are no records.
     */
    protected int curPage;
    protected int pageCount;
    protected int pageSize;
    protected int recordCount;
    /**
     * Set only to 0 in this class and passed to the page navigator as is.
     */
    protected int curRec;

    //用于控制分页查询
    public boolean toBuildList = true;
    /**
     * toBuildList re-renders the rows and toGetFromDB recounts the records; each is cleared once
     * its step runs, so pageNav sets only toBuildList while getResultList(true) sets both.
     */
    public boolean toGetFromDB = true;
    protected DataList dataList;

    public DataListWindow() {
        // The fixed id "mainWnd" is what DataListheader.onSort uses with getFellow to reach this
        // window.
        this.setId("mainWnd");
        // Default only; onCreate replaces it with the page size configured on the dataList
        // component.
        this.pageSize = 20;
        this.curPage = 0;
        this.curRec = 0;

    }

    /**
     * Needs a fellow named "dataList"; it loads the first page right away, and sizing waits for
     * the client info event.
     */
    public void onCreate()
            throws Exception {
        dataList = (DataList) this.getFellow("dataList");
        pageSize = dataList.getPageSize();
        this.addEventListener("onClientInfo", new ClientInfo());
        if (getApp() != null) {
            // Apps are looked up by their upper-cased name; an app name set here overrides any
            // mainTable attribute.
            ibsapps = IBSServer.getIBSServer().getIbsappsinfo().get(getApp().toUpperCase());
            this.mainTable = ibsapps.getMaintbname().toUpperCase();
            this.queryString = ibsapps.getDefaultquery();
        }
        // With no main table from either the app or the attribute, it shows a message and loads
        // nothing.
        if (Util.isNull(getMainTable())) {
            Messagebox.show("应用程序主表不存在，请联系统管理员！");
            return;
        }
        TableInfo tbinfo = IBSServer.getIBSServer().getTableInfo(mainTable);
        this.mainSrv = IBOSrvUtil.getSrv(tbinfo.getIbstables().getTablename());
        this.mainObject = Class.forName(tbinfo.getIbstables().getClassname()).newInstance();

        // Example: default query "a=1" and app query "b=2" give "(a=1) and (b=2)"; if only one is
        // present, that one is used alone.
        String appquery = getAppQuery();
        if (queryString != null && queryString.length() > 0) {
            if (Util.isNotNull(appquery)) {
                queryString = "(" + queryString + ") and (" + appquery + ")";
            }
        } else {
            if (Util.isNotNull(appquery)) {
                queryString = appquery;
            }
        }
        // Relation info is keyed by the upper-cased table name; when none exists, both relation
        // maps stay null.
        RelationInfo relationinfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(mainTable.toUpperCase());
        if (relationinfo != null) {
            outRelation = relationinfo.getOutRelationInfo();
            childRelation = relationinfo.getChildRelationInfo();
        }
        getResultList();
    }

    public void initPage() throws Exception {
        initPageLayout();
    }

    public void initPageLayout() {
        // Example: a desktop 800 high gives a window height of "760px", while the width matches
        // the desktop.
        this.setHeight(desktopHeight - 40 + "px");
        this.setWidth(desktopWidth - 0 + "px");
    }

    /**
     * Passing true forces both a recount and a re-render; false just repeats whatever the flags
     * already ask for.
     */
    public void getResultList(boolean reload)
            throws Exception {
        if (reload) {
            toGetFromDB = true;
            toBuildList = true;
        }
        getResultList();
    }

    public void getResultList()
            throws Exception {
        if (Util.isNotNull(this.orderby)) {
            //排序参数设置
            if (orderby.indexOf(".") > 0) {
                throw new IBSException("界面默认排序条件设置错误！");
            } else {
                mainSrv.setOrderBy(orderby);
            }
        }
        if (toGetFromDB) {
            getListFromDB();
        }
        if (toBuildList) {
            buildResultList();
        }
        updatePageNav();
    }

    protected void getListFromDB()
            throws Exception {
        // The query is formatted with a null object here, but with mainObject when pages are
        // fetched.
        this.recordCount = mainSrv.getRowCountByWhere(this.mainObject, Util.FormatSql(null, this.queryString));
        // Rounds up: 45 records with a page size of 20 give 2 full pages plus a remainder of 5, so
        // 3 pages.
        this.pageCount = (this.recordCount / this.pageSize);
        if (this.recordCount % this.pageSize > 0) {
            this.pageCount += 1;
        }
        // Clamps curPage to 1..pageCount when there are rows, which keeps a page number valid
        // after a reload shrinks the result.
        if (this.recordCount > 0) {
            if (this.curPage <= 0) {
                this.curPage = 1;
            } else if (this.curPage > this.pageCount) {
                this.curPage = this.pageCount;
            }
        } else {
            this.curRec = 0;
            this.curPage = 0;
        }
        toGetFromDB = false;
    }

    protected void buildResultList()
            throws Exception {
        // The first header is read without checking, so the list head must have at least one
        // header.
        List headers = dataList.getListhead().getChildren();
        boolean showleading = false;
        boolean rownum = false;
        int step = 0;

        DataListheader listheader0 = (DataListheader) headers.get(0);
        //首列无数据字段时为前导列（序号或图标）
        if (Util.isNull(listheader0.getData())) {
            showleading = true;
            step = 1;
            if (listheader0.isRownum()) {
                rownum = true;
            }
        }

        //修改表头名称
        for (int i = step; i < headers.size(); i++) {
            DataListheader listheader = (DataListheader) headers.get(i);
            String label = listheader.getLabel();
            String data = listheader.getData();
            // Only headers that are bound to data but have no label get a title from column
            // metadata, so an explicit label always wins.
            if (!Util.isNull(data) && Util.isNull(label)) {
                if (ibsapps != null) {
                    TableInfo tbinfo = IBSServer.getIBSServer().getTableInfo(ibsapps.getMaintbname());
                    // For "relation.field", the relation is looked up on the main table and the
                    // column title is taken from the relation's child table.
                    if (data.indexOf(".") > 0) {
                        String relation = data.substring(0, data.indexOf("."));
                        String field = data.substring(data.indexOf(".") + 1);
                        Ibsrelation ibsrelation = (Ibsrelation) tbinfo.getOutRelationInfo().get(relation);
                        if (ibsrelation != null) {
                            String child = ibsrelation.getChild();
                            TableInfo ctbinfo = IBSServer.getIBSServer().getTableInfo(child);
                            if (ctbinfo != null) {
                                Ibstablecols ibstablecols = ctbinfo.getIbstablecols(field);
                                if (ibstablecols != null) {
                                    listheader.setLabel(ibstablecols.getTitle());
                                }
                            }
                        }
                    } else {
                        Ibstablecols ibstablecols = tbinfo.getIbstablecols(data);
                        if (ibstablecols != null) {
                            listheader.setLabel(ibstablecols.getTitle());
                        }
                    }
                }
            }
        }

        // Old rows are removed before the page is rebuilt, so repeated builds do not stack rows.
        dataList.getItems().clear();

        if (recordCount > 0) {

            // Zero-based offset of the page's first row; with page 3 and a size of 20 it is 40, so
            // row numbers start at 41.
            int startrow = (curPage - 1) * pageSize;
            if (startrow + pageSize > recordCount) {
                int endrow = recordCount;
            }
            List<Object> list = mainSrv.getListWithPaging(mainObject, Util.FormatSql(mainObject, queryString), curPage, pageSize);
            for (int i = 0; i < list.size(); ++i) {
                Object obj = list.get(i);

                Listitem item = new Listitem();
                item.setValue(obj);

                Listcell cell = null;

                Long id = (Long) Util.getValueFromObject(obj, "id");
                int count = 1;
                // The leading column holds either a running row number (startrow + i + 1) or a
                // fixed list icon, based on the first header's rownum flag.
                if (showleading) {
                    if (rownum) {
                        cell = new Listcell();
                        cell.appendChild(new Label(String.valueOf(startrow + i + 1)));
                        cell.setStyle(LISTITEM_STYLE);
                        item.appendChild(cell);
                    } else {
                        cell = new Listcell();
                        cell.appendChild(new Image("/images/img_listitem.gif"));
                        cell.setStyle(LISTITEM_STYLE);
                        item.appendChild(cell);
                    }
                }
                for (int j = step; j < headers.size(); j++) {
                    DataListheader listheader = (DataListheader) headers.get(j);
                    String fieldname = listheader.getData();
                    String format = listheader.getFormat();
                    String preclass = listheader.getPreclass();
                    int maxlength = listheader.getMaxlength();
                    // Columns without a data field display "-".
                    String fieldvalue = "-";
                    if (Util.isNotNull(fieldname)) {
                        if (Util.isNull(format)) {
                            //取值
                            fieldvalue = getFieldValue(obj, fieldname);
                        } else {
                            fieldvalue = getFieldValue(obj, fieldname, format);
                        }
                    }

                    cell = new Listcell();

                    if (Util.isNotNull(preclass)) {//使用客户化类显示
                        PreClassAdapter adapter = null;
                        try {
                            // If the adapter class cannot be loaded, the plain value is shown
                            // instead and the user is told the preclass is wrong.
                            adapter = (PreClassAdapter) Class.forName(preclass).newInstance();
                        } catch (Exception e) {
                            Messagebox.show("界面表现客户化类：" + preclass + " 不存在，请检查preclass参数是否正确！");
                            cell.appendChild(new Label(fieldvalue));
                            // Clearing preclass on the header means later rows, and later
                            // rebuilds, go straight to the plain-label branch without retrying the
                            // load.
                            listheader.setPreclass(null);
                        }

                        if (adapter != null) {
                            // The adapter receives this window, the row object, the field path and
                            // the formatted value, and returns the component placed in the cell.
                            cell.appendChild(adapter.execute(this, obj, fieldname, fieldvalue));
                        }
                    } else {
                        Label label = new Label();
                        // With a maxlength of 5, "abcdefgh" shows as "abcde..."; a maxlength of 0
                        // or less never truncates.
                        if (maxlength > 0) {
                            if (fieldvalue.length() > maxlength) {
                                label.setValue(fieldvalue.substring(0, maxlength) + "...");
                            } else {
                                label.setValue(fieldvalue);
                            }
                        } else {
                            label.setValue(fieldvalue);
                        }
                        // The tooltip always carries the full value, even when the label text is
                        // cut.
                        label.setTooltiptext(fieldvalue);
                        String style = listheader.getStyle();

                        label.setStyle(style);
                        cell.appendChild(label);
                    }
                    cell.setStyle(LISTITEM_STYLE);
                    item.appendChild(cell);
                }
                dataList.appendChild(item);
                // Each row gets its own click listener, which opens the edit page for the row's
                // object.
                item.addEventListener("onClick", new DataListClick());
            }
        }
        // Cleared so that a later getResultList without reload does not rebuild the same page.
        this.toBuildList = false;
        // A new 20px spacer is added to the window on each build.
        Div footer = new Div();
        footer.setHeight("20px");
        this.appendChild(footer);
    }

    public void updatePageNav() {
        // Needs a fellow named "pageNavigator"; it receives the record and page counters after
        // every load.
        PageNavigator pnv = (PageNavigator) this.getFellow("pageNavigator");
        if (pnv != null) {
            pnv.updateText(this.curRec, this.recordCount, this.curPage, this.pageCount);
        }
    }

    /**
     * The row's bound object is passed to the editpage under the arg name "mainObject", and the
     * page is shown modal at desktop size.
     */
    public void listRowClick(Listitem item)
            throws Exception {
        Object obj = item.getValue();
        if (obj != null) {
            Map map = new HashMap();
            map.put("mainObject", obj);
            Window win = (Window) Executions.createComponents(getEditpage(), null, map);
            win.setWidth(desktopWidth + "px");
            win.setHeight(desktopHeight + "px");
            win.doModal();
        }
    }

    public String getFieldValue(Object sourceobj, String fieldname)
            throws Exception {

        return getFieldValue(sourceobj, fieldname, null);
    }

    /**
     * Resolves a plain field on sourceobj or a "relation.field" path, reads it through its getter
     * and converts it to text using column metadata and the optional format.
     */
    public String getFieldValue(Object sourceobj, String fieldname, String format)
            throws Exception {
        String result = null;

        // Empty names and names with a leading or trailing dot are rejected before any lookup.
        if ((fieldname == null) || (fieldname.trim().length() <= 0) || (fieldname.startsWith(".")) || (fieldname.endsWith("."))) {
            throw new IBSException("字段  " + fieldname + " 配置错误，请核对XML页面字段名称是否正确！");
        }
        Object obj = null;
        String field = null;
        // indexOf <= 0 also treats names with no dot as plain fields of the source object.
        if (fieldname.indexOf(".") <= 0) {
            obj = sourceobj;
            field = fieldname;
        } else { //含有关系字段
            // Only the first dot splits the path, so "rel.a.b" becomes relation "rel" and field
            // "a.b".
            String relation = fieldname.substring(0, fieldname.indexOf("."));
            field = fieldname.substring(fieldname.indexOf(".") + 1);
            Ibsrelation ibsrelation = (Ibsrelation) outRelation.get(relation);
            if (ibsrelation == null) {
                throw new IBSException("获取关系字段" + field + "失败，错误的关系名！");
            }
            obj = getObjectByRelation(sourceobj, ibsrelation);
            if (obj == null) {
                return "";
            }
        }
        Ibstablecols ibstablecols = null;
        // Column metadata is found through the object's simple class name, so the class name must
        // match a registered table name.
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(obj.getClass().getSimpleName());
        ibstablecols = tinfo.getIbstablecols(field.toUpperCase());
        if (ibstablecols == null) {
            throw new IBSException("字段" + field + " 不存在！");
        }
        Object value = null;
        try {
            // The getter name is "get" plus the field after Util.toFirstUpcase; any reflection
            // failure is reported as a field configuration error.
            Method method = obj.getClass().getMethod("get" + Util.toFirstUpcase(field));
            value = method.invoke(obj);
        } catch (Exception e) {
            throw new IBSException("字段  " + field + " 配置错误，请核对XML页面字段名称是否正确！");
        }
        result = Util.getStringFromValue(ibstablecols, value, format);

        return result;
    }

    /**
     * Loads the first row of the relation's child table that matches the relation's listwhere,
     * formatted against sourceobj.
     */
    public Object getObjectByRelation(Object sourceobj, Ibsrelation ibsrelation)
            throws Exception {

        String child = ibsrelation.getChild();
        String listwhere = ibsrelation.getListwhere();

        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(child);

        Class c = Class.forName(tinfo.getIbstables().getClassname());
        Object robj = c.newInstance();

        IBOBaseDao baseDao;
        // When mainSrv is not yet set, a general DAO from IBOSrvUtil is used instead.
        if (mainSrv == null) {
            baseDao = IBOSrvUtil.getBaseDao();
        } else {
            baseDao = mainSrv.getBaseDao();
        }
        // The HQL entity name is the child table name after Util.toFirstUpcase, so it must match
        // the mapped entity.
        List list = baseDao.selectListByHql("from " + Util.toFirstUpcase(child) + " where " + Util.FormatSql(sourceobj, listwhere));
        // With no match, the freshly created empty child instance is returned rather than null.
        if (list.size() > 0) {
            robj = list.get(0);
        }
        return robj;
    }

    /**
     * Example: field "name" with "ascending" gives "name asc"; any other direction gives "name
     * desc".
     */
    public void sortBy(String field, String sortdirect) {
        String sort = "id desc";
        if (sortdirect.equalsIgnoreCase("ascending")) {
            sort = field + " asc";
        } else {
            sort = field + " desc";
        }
        mainSrv.setOrderBy(sort);
        // Also stored in orderby so that every later getResultList applies the same order again.
        setOrderby(sort);
    }

    //========================以下为分页导航方法===========================

    public void pageNav(int navtype)
            throws Exception {
        // navtype 1 to 4 mean first, previous, next and last; first and previous stop on page 1,
        // next and last stop on the final page, and only the rows are rebuilt, without recounting.
        if (navtype == 1) {//首页
            if (this.curPage - 1 < 1) {
                Messagebox.show("已经到达第一页");
                return;
            }
            this.curPage = 1;
        } else if (navtype == 2) {//前页
            if (this.curPage - 1 < 1) {
                Messagebox.show("已经到达第一页");
                return;
            }
            this.curPage -= 1;
        } else if (navtype == 3) {//后页
            if (this.curPage + 1 > this.pageCount) {
                Messagebox.show("已经到达最后一页");
                return;
            }
            this.curPage += 1;
        } else if (navtype == 4) {//尾页
            if (this.curPage + 1 > this.pageCount) {
                Messagebox.show("已经到达最后一页");
                return;
            }
            this.curPage = this.pageCount;
        }
        this.toBuildList = true;
        getResultList();
    }

    /**
     * Records the browser desktop offsets and size from onClientInfo, then resizes the window with
     * initPage.
     */
    private class ClientInfo implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            try {
                ClientInfoEvent clientinfo = (ClientInfoEvent) event;
                DataListWindow.this.xoffset = clientinfo.getDesktopXOffset();
                DataListWindow.this.yoffset = clientinfo.getDesktopYOffset();
                DataListWindow.this.desktopHeight = clientinfo.getDesktopHeight();
                DataListWindow.this.desktopWidth = clientinfo.getDesktopWidth();
                initPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returning true asks for the event to be sent to the server at once.
         */
        public boolean isAsap() {
            return true;
        }
    }

    //===================以下为表格点击方法====================================

    private class DataListClick implements EventListener {

        public void onEvent(Event event)
                throws UiException {
            // A click target that is not a list item cannot reach this point, since the listener
            // is only attached to rows.
            Listitem item = (Listitem) event.getTarget();
            if (item == null) {
                return;
            }
            try {
                listRowClick(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    /**
     * Returns null here, so queryString stays the app's default; a subclass can override it to add
     * a condition ANDed onto that query.
     */
    public String getAppQuery() throws Exception {
        return null;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getEditpage() {
        return editpage;
    }

    public void setEditpage(String editpage) {
        this.editpage = editpage;
    }

    public String getMainTable() {
        return mainTable;
    }

    public void setMainTable(String mainTable) {
        this.mainTable = mainTable;
    }
}
