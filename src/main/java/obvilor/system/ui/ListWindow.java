/*
 * Shows one child table of an owner window as a paged, editable list, and keeps unsaved row edits
 * in memory until save. The constructor builds a fixed toolbar. onCreate works out the bound table
 * from the owner window's relations, and initToolbar removes the toolbar controls that the flags
 * switch off. getResultList drives a fetch and render cycle: getListFromDB counts rows and clamps
 * the page, then buildResultList draws a filter row plus one Listitem per record, each carrying an
 * AnnotateDataBinder. add, modify and remove stage binders in addedList, modifiedList and
 * removeList; save replays them through the table's service by reflection and then clears all
 * three maps. Every row selection goes through listRowClick, which records the current record and
 * calls refreshChildList to requery the list windows that name this one as their parent.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Button;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.Div;
import com.obvilor.zul.Doublebox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listhead;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Longbox;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.user.Ibsusers;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.ui.adapter.RowStyleAdapter;
import obvilor.system.ui.common.DefaultValue;
import obvilor.system.ui.common.Firstpage;
import obvilor.system.ui.common.Lastpage;
import obvilor.system.ui.common.Nextpage;
import obvilor.system.ui.common.PMenuitem;
import obvilor.system.ui.common.Pagebox;
import obvilor.system.ui.common.Pagecount;
import obvilor.system.ui.common.Prevpage;
import obvilor.system.ui.common.STextbox;
import obvilor.system.ui.common.TableList;
import obvilor.system.ui.common.TableListfoot;
import obvilor.system.ui.common.TableListheader;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListWindow extends RecWindow {

    /**
     * Shared by every instance and applied as the height of every cell built by buildResultList,
     * buildListRow and addListRow, so changing it at runtime changes rows drawn afterwards in all
     * lists.
     */
    public static String ROW_HEIGHT = "40px";
    /**
     * Staged edits of saved rows, keyed by the bean's Long id with the row's AnnotateDataBinder as
     * value. modify() adds entries, and buildResultList reuses the staged binder when a refetched
     * row has the same id, so unsaved edits survive paging. Rows in this map render in orange.
     */
    public HashMap modifiedList;
    /**
     * Rows marked for deletion, keyed by Long id, or by the binder's toString() when the bean has
     * no id yet. remove() toggles entries in and out. Marked rows render struck through, and save
     * deletes only those that are not also in addedList.
     */
    public HashMap removeList;
    /**
     * New rows created inline, keyed by the binder's toString(). save inserts each one unless it
     * is also in removeList, so a row that is added and then removed before saving is never
     * written.
     */
    public HashMap addedList;
    /**
     * Remembers checked rows across pages in multi-select mode, mapping id to bean.
     * freshSelectList syncs it from the visible page, and buildResultList re-checks rows whose id
     * is present. A new query or a switch of selection mode clears it.
     */
    public HashMap selectedObjects;
    /**
     * Set by listCellClick after it has already opened the editor, so that ListRowDBClick ignores
     * one following double-click event. ListRowClick also clears it, so a stale flag cannot
     * swallow a later real double-click.
     */
    private boolean isDbClickByCellClick = false;
    /**
     * Fellow id of the TableList that holds the rows. Nearly every method resolves the list
     * through getFellow(mainList), so it must be set before onCreate runs.
     */
    public String mainList;
    /**
     * Edit window created lazily by showEditDialog from the page in dialog. While it is null,
     * listRowClick, add and save skip every dialog step.
     */
    public EditWindow dialogWnd;
    /**
     * Tells getResultList() to rebuild the visible rows; buildResultList clears it when done.
     */
    protected boolean toBuildList;
    /**
     * Tells getResultList() to recount records and reclamp paging; getListFromDB clears it when
     * done.
     */
    protected boolean toGetFromDB;
    /**
     * Last row accepted by listRowClick. If validating the open editor fails, the list re-selects
     * this row so the selection does not move off unfinished data.
     */
    private Listitem curitem;
    /**
     * Whether the filter row (item 0) is visible. buildResultList forces it to false whenever
     * showfilter is off, and onOK builds a search only while it is true.
     */
    protected boolean filter;
    /**
     * Fellow id of the owner window in the parent's id space; onCreate falls back to "mainWnd"
     * when it is null. refreshChildList on another list requeries this list only when this value
     * equals that list's id.
     */
    public String parentWnd;
    /**
     * Page path of the edit window; showEditDialog creates nothing while it is empty.
     */
    public String dialog;
    /**
     * Upper-cased by its setter. Only "EDIT" keeps the add and delete buttons. "EDITONLY",
     * "LISTONLY" and "READONLY" make add() and remove() refuse. Row click and double-click open
     * the editor for null, "EDITONLY", "EDIT" or "READONLY", but not for "LISTONLY".
     */
    protected String edittype;
    protected boolean searchable;
    protected boolean editshow;
    protected boolean showfilter;
    protected boolean pagenav;
    protected boolean export;
    protected boolean delshow;            //增加删除按钮的显示设置
    protected boolean addshow;            //增加添加按钮的显示设置
    /**
     * App key opened by the toolbar link button; initToolbar removes that button when this is
     * empty.
     */
    protected String applink;
    /**
     * Condition template for the toolbar link, formatted against the selected bean by
     * Util.FormatSql; when empty, the link passes "id=<id>".
     */
    protected String linkstring;
    protected boolean linkreadonly;
    /**
     * Extra condition ANDed onto every query by getQueryString, wrapped in parentheses.
     */
    protected String listwhere;
    /**
     * True opens the editor as a modal window and skips the inline row on add. False embeds the
     * editor after the table and appends new rows to the list directly.
     */
    protected boolean editpopup;
    /**
     * When true in single-select mode, buildResultList selects a row on every rebuild, which also
     * refreshes the child lists.
     */
    protected boolean defselect;

    /**
     * Sets defaults that the setters below can change, and builds the toolbar. Each control gets a
     * fixed id; initToolbar finds controls by these ids and detaches the ones switched off, so ids
     * here and there must stay in step.
     */
    public ListWindow() {
        super();
        searchString = "";
        objStatus = READ;
        // Placeholder only: onCreate replaces it with the page size of the list box named by
        // mainList.
        pageSize = 15;
        curPage = 0;
        curRec = 0;
        removeList = new HashMap();
        modifiedList = new HashMap();
        addedList = new HashMap();
        selectedObjects = new HashMap();
        ownerWnd = null;
        edittype = "EDIT";
        searchable = false;
        editshow = false;
        filter = false;
        showfilter = false;
        pagenav = true;
        export = false;
        editpopup = false;
        linkreadonly = false;
        defselect = true;
        delshow = true;
        addshow = true;
        // A single Div holds every toolbar control in display order: action buttons, the
        // selection-mode labels, the paging controls, then the export button.
        Div myDiv = new Div();
        myDiv.setStyle("margin-top:3px;margin-bottom:3px;cursor:pointer;cursor:hand;line-height: 30px;");
        //->创建Buton
        String buttonStyle = "listwnd-button";
        Button butonAdd = new Button("添加数据");
        butonAdd.setSrc("/images/xui/add.png");
        butonAdd.setId("butonAdd");
        butonAdd.setClass(buttonStyle);
        // Each toolbar listener calls one window method (add, search, showfilter,
        // listWindowApplink, remove, exportExcel) and shows any exception text in a message box.
        butonAdd.addEventListener("onClick", new AddClick());
        myDiv.appendChild(butonAdd);

        Button searchButon = new Button("高级搜索");
        searchButon.setSrc("/images/xui/query.png");
        searchButon.setId("butonSearch");
        searchButon.setClass(buttonStyle);
        searchButon.addEventListener("onClick", new SearchClick());
        myDiv.appendChild(searchButon);

        Button filtetTypeButon = new Button("数据过滤");
        filtetTypeButon.setSrc("/images/xui/filter.png");
        filtetTypeButon.setId("butonFilter");
        filtetTypeButon.setClass(buttonStyle);
        filtetTypeButon.addEventListener("onClick", new FilterClick());
        myDiv.appendChild(filtetTypeButon);

        Button applinkButon = new Button("链接");
        applinkButon.setSrc("/images/xui/link.png");
        applinkButon.setId("butonApplink");
        applinkButon.setClass(buttonStyle);
        applinkButon.addEventListener("onClick", new ApplinkClick());
        myDiv.appendChild(applinkButon);

        Button deleteButon = new Button("删除数据");
        deleteButon.setSrc("/images/xui/delete.png");
        deleteButon.setId("butonDelete");
        deleteButon.setClass(buttonStyle);
        deleteButon.addEventListener("onClick", new DeleteClick());
        myDiv.appendChild(deleteButon);

        // The two labels switch between single and multiple selection and select or clear every
        // row; initToolbar removes both when isShowmultiple() is false.
        Label selectmode = new Label("√选择");
        selectmode.setId("pagenav_selectbt");
        selectmode.addEventListener("onClick", new SelectModeClick());
        myDiv.appendChild(selectmode);

        Label selectall = new Label("√全选");
        selectall.setId("pagenav_selectallbt");
        selectall.addEventListener("onClick", new SelectAllClick());
        myDiv.appendChild(selectall);

        // initToolbar looks these controls up as firstPage, prevPage, pageCount, pagebox, nextPage
        // and lastPage, so their classes must carry those ids for the binding and detaching to
        // work.
        Firstpage first = new Firstpage();
        myDiv.appendChild(first);
        Prevpage prev = new Prevpage();
        myDiv.appendChild(prev);
        Pagecount pagecount = new Pagecount();
        myDiv.appendChild(pagecount);
        Pagebox pagebox = new Pagebox();
        myDiv.appendChild(pagebox);
        Nextpage next = new Nextpage();
        myDiv.appendChild(next);
        Lastpage last = new Lastpage();
        myDiv.appendChild(last);

        Button exportExcelButon = new Button("导入导出");
        exportExcelButon.setSrc("/images/xui/export.png");
        exportExcelButon.setId("butonExportExcel");
        exportExcelButon.setClass(buttonStyle);
        exportExcelButon.addEventListener("onClick", new ExportExcelClick());
        myDiv.appendChild(exportExcelButon);
        this.appendChild(myDiv);
    }

    /**
     * Resolves the owner window, then the bound table. The table comes first from the owner app's
     * main-table relation whose child relation id equals this window's id; failing that, from the
     * owner's childRelation map under the same id. Then it loads the table's service and a
     * template bean, and finally configures the toolbar. If either lookup fails, it shows a
     * message and returns early, leaving the main table unset.
     */
    public void onCreate() throws Exception {
        //获取this窗口的父窗口
        if (parentWnd != null) {
            // The owner is looked up among the parent's fellows, so the owner and this list must
            // share the parent's id space.
            ownerWnd = (RecWindow) this.getParent().getFellow(parentWnd);
        } else {
            ownerWnd = (RecWindow) this.getParent().getFellow("mainWnd");
        }

        // Everything after this point reads ownerWnd, so initialisation stops here when the lookup
        // yields null.
        if (ownerWnd == null) {
            try {
                Messagebox.show("数据列表子窗口[" + this.getId() + "]初始化失败：获取父级窗口出错！");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return;
        }
        // Paging size comes from the list box's own pageSize attribute in the page, not from the
        // constructor default.
        pageSize = ((Listbox) this.getFellow(mainList)).getPageSize();
        boolean hasm = false;
        // The owner's app key selects the app, and that app's main table gives the relation set in
        // which this window's id names a child relation.
        Ibsapps app = IBSServer.getIBSServer().getIbsappsinfo().get(ownerWnd.app);
        if (app != null) {
            RelationInfo rInfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(app.getMaintbname());
            Ibsrelation srel = rInfo.getChildRelation(this.getId());
            if (srel != null) {
                hasm = true;
                setMainTable(srel.getChild().toUpperCase());
            }
        }
        // Fallback to the owner's own child relations, keyed by this window's id. Without a match
        // the list cannot know its table, so it stops with a message.
        if (!hasm) {
            Ibsrelation rel = null;
            if (ownerWnd.childRelation != null) {
                rel = (Ibsrelation) ownerWnd.childRelation.get(this.getId());
            }
            if (rel == null) {
                try {
                    Messagebox.show("数据列表不存在或者与主表的关系[" + this.getId() + "]配置错误！");
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            setMainTable(rel.getChild().toUpperCase());
        }


        // The table metadata supplies both the service name and the mapped class name; initMainSrv
        // runs right after the service is assigned.
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
        this.mainSrv = IBOSrvUtil.getSrv(tinfo.getIbstables().getTablename());
        this.initMainSrv();

        // A fresh instance of the mapped class serves as the template bean. It is used by
        // Util.FormatSql when building query conditions, and it is the current object until a row
        // is selected.
        mainObject = Class.forName(tinfo.getIbstables().getClassname()).newInstance();
        // outRelation drives bandRowData and the "rel.col" column lookups; childRelation drives
        // refreshChildList. Both stay null when the table has no relation entry.
        RelationInfo info = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(getMainTable().toUpperCase());
        if (info != null) {
            this.outRelation = info.getOutRelationInfo();
            this.childRelation = info.getChildRelationInfo();
        }
        // Runs last because the context menu shows getMainTable() and reads flags set from the
        // page.
        this.initToolbar();
    }

    /**
     * 初始化工具栏
     */
    protected void initToolbar() {
        // Binds each paging control to this window's id via setBand.
        Firstpage firstPage = (Firstpage) getFellow("firstPage");
        firstPage.setBand(getId());

        Prevpage prevePage = (Prevpage) getFellow("prevPage");
        prevePage.setBand(getId());

        Pagecount pageCount = (Pagecount) getFellow("pageCount");
        pageCount.setBand(getId());

        Nextpage nextPage = (Nextpage) getFellow("nextPage");
        nextPage.setBand(getId());

        Lastpage lastpage = (Lastpage) getFellow("lastPage");
        lastpage.setBand(getId());

        Pagebox pagebox = (Pagebox) getFellow("pagebox");
        pagebox.setBand(getId());

        // With paging off, the controls are removed, and getListFromDB makes pageSize equal to the
        // record count, so a single page holds every row.
        if (!isPagenav()) {
            ((Firstpage) getFellow("firstPage")).detach();
            ((Prevpage) getFellow("prevPage")).detach();
            ((Pagecount) getFellow("pageCount")).detach();
            ((Nextpage) getFellow("nextPage")).detach();
            ((Lastpage) getFellow("lastPage")).detach();

            ((Pagebox) getFellow("pagebox")).detach();
        }

        // Any edit type other than "EDIT" drops both the add and delete buttons, before addshow
        // and delshow are checked.
        if (!getEdittype().equals("EDIT")) {
            getFellow("butonAdd").detach();
            getFellow("butonDelete").detach();
        }

        if (!isAddshow()) {

            this.getFellow("butonAdd").detach();

        }
        if (!isDelshow()) {

            this.getFellow("butonDelete").detach();
        }
        if (!this.isSearchable()) {
            this.getFellow("butonSearch").detach();
        }
        if (!this.isShowfilter()) {
            this.getFellow("butonFilter").detach();
        }
        if (!this.isExport()) {
            this.getFellow("butonExportExcel").detach();
        }
        // The link button is kept only when an app link is configured.
        if (Util.isNull(getApplink())) {
            this.getFellow("butonApplink").detach();
        }
        // The selection-mode labels are kept only when the window allows multiple selection.
        if (!this.isShowmultiple()) {
            this.getFellow("pagenav_selectbt").detach();
            this.getFellow("pagenav_selectallbt").detach();
        }

        // Builds a context menu whose id is the window id plus "ActionPopMenu", and setContext
        // attaches it to the window.
        Menupopup apm = new Menupopup();
        String menuid = getId() + "ActionPopMenu";
        apm.setId(menuid);

        // actionlink is a ";"-separated list of "action:label" pairs; for example
        // "approve:Approve;print:Print" yields two items followed by a separator. Every pair needs
        // a ":", because n[1] is read without a length check.
        if (Util.isNotNull(actionlink)) {
            String[] ms = (String[]) actionlink.split(";");
            for (int i = 0; i < ms.length; i++) {
                String[] n = (String[]) ms[i].split(":");
                PMenuitem pi = new PMenuitem();
                pi.setRecWindow(this);
                pi.setLabel(n[1]);
                pi.setAction(n[0]);
                Map param = new HashMap();
                // The map holds whatever object mainObject references at this moment; assigning a
                // new object to the field later does not change this entry.
                param.put("keyparam", mainObject);
                pi.setParam(param);
                pi.setSrc("/images/menus/menu_field_actionlink.gif");
                apm.appendChild(pi);
            }
            apm.appendChild(new Menuseparator());
        }

        // The remaining items only display information: relation id, bound table, editor page (or
        // "null") and the window's class name.
        PMenuitem imenuitem = new PMenuitem();
        imenuitem.setLabel("ID(关系)：" + getId());
        imenuitem.setSrc("/images/app_help1.gif");
        apm.appendChild(imenuitem);

        PMenuitem maitb = new PMenuitem();
        maitb.setLabel("绑定表：" + getMainTable());
        maitb.setSrc("/images/app_help1.gif");
        apm.appendChild(maitb);

        PMenuitem iMenuitem = new PMenuitem();
        iMenuitem.setLabel("编辑页面：" + (Util.isNull(getDialog()) ? "null" : getDialog()));
        iMenuitem.setSrc("/images/app_help1.gif");
        apm.appendChild(iMenuitem);

        PMenuitem cimenuitem = new PMenuitem();
        cimenuitem.setLabel("窗体类：" + this.getClass().getName());
        cimenuitem.setSrc("/images/app_help1.gif");
        apm.appendChild(cimenuitem);

        this.appendChild(apm);
        this.setContext(menuid);
    }

    /**
     * Hook called with each row and its bean after buildResultList, buildListRow or addListRow has
     * built the row's cells; the default does nothing.
     */
    public void initRowData(Listitem item, Object object) throws Exception {
    }

    /**
     * Starts a new query: null becomes "", the search string goes back to its default, remembered
     * multi-selections are dropped, and both fetch and rebuild are forced.
     */
    public void getResultList(String qry) throws Exception {
        if (qry == null) {
            qry = "";
        }
        setQueryString(qry);
        this.searchString = this.getDefaultQueryString();
        selectedObjects.clear();
        getResultList(true);
    }

    /**
     * The staged maps are cleared even when refresh is false, so calling this discards every
     * unsaved add, edit and delete.
     */
    public void getResultList(boolean refresh) throws Exception {
        if (refresh) {
            setToGetFromDB(true);
            setToBuildList(true);
        }
        removeList.clear();
        addedList.clear();
        modifiedList.clear();
        this.getResultList();
    }

    /**
     * A default sort whose first "." comes after the first character is rejected with an
     * IBSException. A leading "." gives indexOf 0 and passes the check.
     */
    public void getResultList() throws Exception {
        if (Util.isNotNull(orderby)) {
            if (orderby.indexOf(".") > 0) {
                throw new IBSException("界面默认排序条件设置错误！");
            }
            this.getMainSrv().setOrderBy(orderby);
        }
        if (toGetFromDB) {
            getListFromDB();
        }
        if (toBuildList) {
            buildResultList();
        }
        // Paging controls are refreshed on every call, even when neither fetching nor rebuilding
        // ran.
        this.updatePageNav();
    }

    /**
     * Counts the matching rows, derives the page count and clamps curPage to the valid range. For
     * example, 31 records with pageSize 15 give 31/15 = 2 plus 1 for the remainder, so 3 pages,
     * and curPage 5 is clamped to 3. With no records, curPage and curRec both become 0.
     */
    public void getListFromDB() throws Exception {
        this.recordCount = getMainSrv().getRowCountByWhere(mainObject, Util.FormatSql(mainObject, getQueryString()));
        // With paging off, one page holds every record; the size is left alone when the count is 0
        // so the division below keeps a positive divisor.
        if (!isPagenav() && this.recordCount > 0) {
            pageSize = this.recordCount;
        }
        // pageSize must be positive here; it comes from the list box or from the record count set
        // above.
        this.pageCount = this.recordCount / pageSize;
        if (this.recordCount % pageSize > 0) {
            this.pageCount++;
        }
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
        setToGetFromDB(false);
    }

    /**
     * Appends listwhere to the inherited condition. For example, "a=1" plus listwhere "b=2 or c=3"
     * gives "a=1 and (b=2 or c=3)". The parentheses keep listwhere's OR from taking in the other
     * condition. With no inherited condition, listwhere is used alone.
     */
    @Override
    public String getQueryString() throws Exception {
        String sqlcond = super.getQueryString();
        if (Util.isNotNull(listwhere)) {
            if (Util.isNotNull(sqlcond)) {
                sqlcond = sqlcond + " and (" + listwhere + ")";
            } else {
                sqlcond = listwhere;
            }
        }
        return sqlcond;
    }

    /**
     * Redraws the whole visible page in this order: hide the editor, clear all items, add the
     * filter row as item 0, fetch the current page, build one item per bean, auto-select a row,
     * then refresh the footer sums. With no records, it resets the template bean and clears the
     * child lists instead.
     */
    protected void buildResultList() throws Exception {
        int i;
        int colOffset = 0;
        setObjStatus(RecWindow.READ);
        if (dialogWnd != null) {
            dialogWnd.setVisible(false);
        }    //更新Listbox中的数据到mainList
        TableList lb = (TableList) getFellow(mainList);
        Listhead head = lb.getListhead();
        List<Component> headList = head.getChildren();
        // A first header with no data means the table starts with a row-number column; colOffset 1
        // makes the filter and data loops begin at header index 1.
        TableListheader lHead = (TableListheader) headList.get(0);
        if (lHead.getData() == null) {
            colOffset = 1;
        }
        // Clearing the items also removes the old filter row, which is rebuilt below on each call.
        lb.getItems().clear();
        if (isMultiple()) {
            lb.setMultiple(true);
            lb.setCheckmark(true);
        }
        int i1 = 0;
        // The filter row is always item 0, which is why data rows start at index 1, why curRec
        // maths treats item index k as the k-th row, and why showfilter and onOK read item 0.
        Listitem listFltItem = new Listitem();
        String styleId = null;
        String datastr = null;
        if (colOffset == 1) {
            Listcell cell = new Listcell("滤");
            cell.setTooltiptext("关闭打开过滤器");
            listFltItem.appendChild(cell);
            i1 = 1;
        }
        lb.appendChild(listFltItem);
        TableListheader lheader;
        int ii;
        // Headers without data get no filter cell. Headers without a label take the column title
        // from table metadata; a "rel.col" name is followed through outRelation to the related
        // table.
        for (ii = i1; ii < headList.size(); ii++) {
            lheader = (TableListheader) headList.get(ii);
            datastr = lheader.getData();
            if (Util.isNull(datastr)) {
                continue;
            }
            if (Util.isNull(lheader.getLabel())) {
                TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                if (datastr.indexOf(".") > 0) {
                    String relname = datastr.substring(0, datastr.indexOf("."));
                    datastr = datastr.substring(datastr.indexOf(".") + 1);
                    Ibsrelation relInfo = (Ibsrelation) tinfo.getOutRelationInfo().get(relname);
                    if (relInfo != null) {
                        String tabname = relInfo.getChild();
                        tinfo = IBSServer.getIBSServer().getTableInfo(tabname);
                        if (tinfo != null) {
                            Ibstablecols col = tinfo.getIbstablecols(datastr);
                            if (col != null) {
                                lheader.setLabel(col.getTitle());
                            }
                        }
                    }
                } else {
                    Ibstablecols col = tinfo.getIbstablecols(datastr);
                    if (col != null) {
                        lheader.setLabel(col.getTitle());
                    }
                }
            }
            // The filter box id is the data name plus "Filter", which onOK uses to read it back.
            // The box is disabled when the name is not a column of the main table, so only direct
            // columns can be filtered.
            TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
            if (tinfo.getIbstablecols(datastr.toUpperCase()) == null) {
                STextbox textBox = new STextbox();
                textBox.setId(datastr + "Filter");
                textBox.setData(datastr);
                textBox.setWidth("100%");
                textBox.setStyle("border: 1px solid #C0C0C0;background-color: #F9F9F9");
                Listcell cell = new Listcell();
                cell.appendChild(textBox);
                listFltItem.appendChild(cell);
                textBox.setDisabled(true);
            } else {
                STextbox textBox = new STextbox();
                textBox.setId(datastr + "Filter");
                textBox.setData(datastr);
                textBox.setWidth("100%");
                textBox.setStyle("border: 1px solid #C0C0C0");
                Listcell cell = new Listcell();
                cell.appendChild(textBox);
                listFltItem.appendChild(cell);
            }
        }
        // Turning showfilter off also forces the filter row hidden, whatever filter was before.
        if (!isShowfilter()) {
            filter = false;
        }
        if (!filter) {
            listFltItem.setVisible(false);
        }

        if (this.recordCount > 0) {
            // bg is the zero-based offset of the page's first record; for example curPage 3 and
            // pageSize 15 give bg 30.
            int bg = (curPage - 1) * pageSize;
            int end = bg + pageSize;
            if (end > this.recordCount) {
                end = this.recordCount;
            }
            // The service is asked for page curPage with a size of min(pageSize, recordCount),
            // using the same formatted condition as the count query.
            List list = getMainSrv().getListWithPaging(mainObject, Util.FormatSql(mainObject, getQueryString()), this.curPage, this.recordCount > this.pageSize ? this.pageSize : this.recordCount);

            for (i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                // When the id has a staged edit, the staged binder and its bean replace the fresh
                // database row, so unsaved changes stay visible across rebuilds.
                Long id = (Long) Util.getValueFromObject(obj, "id");
                AnnotateDataBinder adb = new AnnotateDataBinder();
                if (modifiedList.containsKey(id)) {
                    adb = (AnnotateDataBinder) modifiedList.get(id);
                    obj = adb.get_beans().get(getMainTable().toLowerCase());
                }
                // Binds the main bean and each related bean into the binder, which getFieldValue
                // then reads for every column.
                bandRowData(adb, obj);
                Listitem item = new Listitem();
                item.setValue(adb);
                adb.setMainObject(obj);
                boolean first = true;
                String newRowStyle = "";
                String styleStr;
                Object temp = null;
                // Staged state decides the cell style: rows marked for delete are struck through,
                // staged edits are orange, and other rows get only the bottom border.
                if (this.removeList.containsKey(id) || this.removeList.containsKey(adb.toString())) {
                    styleStr = "border-bottom: 1px solid #ECE9D8;text-decoration:line-through; font-style:oblique";
                } else if (this.modifiedList.containsKey(id)) {
                    styleStr = "border-bottom: 1px solid #ECE9D8;color:#FF9933";
                } else {
                    styleStr = "border-bottom: 1px solid #ECE9D8";
                }
                // The row-number cell shows the position within the page (i + 1), and clicking it
                // opens the row like a double-click.
                if (colOffset == 1) {
                    Label label = new Label(String.valueOf(i + 1));
                    label.addEventListener("onClick", new ListCellClick());
                    Listcell cell = new Listcell();
                    cell.appendChild(label);
                    cell.setHeight(ROW_HEIGHT);
                    cell.setStyle(styleStr);
                    item.appendChild(cell);
                }
                // Extra row styles: each condition key in styleWhere runs one count query limited
                // to this id, and each class name in styleClass is created as a RowStyleAdapter.
                // Every match appends its style text. This costs one query per condition for every
                // row.
                if (Util.isNotNull(lb.getRowstyle())) {
                    Set keyset = lb.getStyleWhere().keySet();
                    for (Iterator it = keyset.iterator(); it.hasNext();) {
                        styleId = (String) it.next();
                        if (getMainSrv().getRowCountByWhere(obj, "id=" + id + " and " + Util.FormatSql(obj, styleId)) > 0) {
                            newRowStyle = newRowStyle + lb.getStyleWhere().get(styleId);
                        }
                    }
                    keyset = lb.getStyleClass().keySet();
                    RowStyleAdapter ra;
                    for (Iterator it = keyset.iterator(); it.hasNext();) {
                        styleId = (String) it.next();
                        ra = (RowStyleAdapter) Class.forName(styleId).newInstance();
                        if (ra.execute(item, getMainSrv(), obj)) {
                            newRowStyle = newRowStyle + lb.getStyleClass().get(styleId);
                        }
                    }
                }

                for (int j = i1; j < headList.size(); j++) {
                    TableListheader header = (TableListheader) headList.get(j);
                    datastr = header.getData();
                    String format = header.getFormat();
                    String preclass = header.getPreclass();
                    String input = header.getInput();
                    //增加单元格链接属性
                    String applink = header.getApplink();
                    String linkstring = header.getLinkstring();
                    boolean linkreadonly = header.isLinkreadonly();
                    int maxlength = header.getMaxlength();

                    // "-" marks a column with no data name. Input boxes stay empty for it, and app
                    // links receive null as the value.
                    String value = "-";
                    if (Util.isNotNull(datastr)) {
                        if (Util.isNull(format)) {
                            value = getFieldValue(adb, datastr);
                        } else {
                            value = getFieldValue(adb, datastr, format);
                        }
                    }

                    Listcell cell = new Listcell();
                    // A preclass adapter builds the cell component itself. If the class cannot be
                    // created, a message is shown, a plain label is used, and the header's
                    // preclass is cleared so later rows skip the adapter. The first data column
                    // opens the row; other columns get the app link when one is set.
                    if (Util.isNotNull(preclass)) {
                        PreClassAdapter pa = null;
                        try {
                            pa = (PreClassAdapter) Class.forName(preclass).newInstance();
                        } catch (Exception ex) {
                            Messagebox.show("界面表现客户化类：" + preclass + " 不存在，请检查preclass参数是否正确！");
                            Label label = new Label(value);
                            cell.appendChild(label);
                            header.setPreclass(null);
                        }
                        if (pa != null) {
                            Component component = pa.execute(this, obj, datastr, value);
                            cell.appendChild(component);
                            if (j == i1) {
                                component.addEventListener("onClick", new ListCellClick());
                            } else {
                                if (Util.isNotNull(applink)) {
                                    component.addEventListener("onClick", new AppCellClick(applink, datastr, value.equals("-") ? null : value, linkstring, linkreadonly));
                                }
                            }
                        }
                    } else if (Util.isNotNull(input)) {
                        // Inline editors by input type: "textbox", "longbox" and "doublebox"; any
                        // other name falls back to a label. A number box needs the formatted value
                        // to parse as a plain number, or the parse throws.
                        if (input.equals("textbox")) {
                            Textbox inbox = new Textbox();
                            inbox.setAttribute("colname", datastr);
                            inbox.setWidth("90%");

                            // Change writes the value back into the bean, focus selects the row,
                            // and blur validates the value.
                            inbox.addEventListener("onChange", new InputboxChange());
                            inbox.addEventListener("onFocus", new InputboxFocus());
                            inbox.addEventListener("onBlur", new InputboxBlur());

                            inbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-")) {
                                inbox.setValue(value);
                            }
                            cell.appendChild(inbox);
                        } else if (input.equals("longbox")) {
                            Longbox inbox = new Longbox();
                            inbox.setAttribute("colname", datastr);
                            inbox.setWidth("90%");
                            inbox.addEventListener("onChange", new InputboxChange());
                            inbox.addEventListener("onFocus", new InputboxFocus());
                            inbox.addEventListener("onBlur", new InputboxBlur());
                            inbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-")) {
                                inbox.setValue(Long.parseLong(value));
                            }
                            cell.appendChild(inbox);
                        } else if (input.equals("doublebox")) {
                            Doublebox inbox = new Doublebox();
                            inbox.setAttribute("colname", datastr);
                            inbox.setWidth("90%");
                            inbox.addEventListener("onChange", new InputboxChange());
                            inbox.addEventListener("onFocus", new InputboxFocus());
                            inbox.addEventListener("onBlur", new InputboxBlur());
                            inbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-")) {
                                inbox.setValue(Double.parseDouble(value));
                            }
                            cell.appendChild(inbox);
                        } else {
                            cell.appendChild(new Label(value));
                        }
                    } else if (first) {
                        Label label = new Label(value);
                        label.setStyle("text-decoration: underline;font-weight: bold;");
                        label.addEventListener("onClick", new ListCellClick());
                        cell.appendChild(label);
                        first = false;
                    } else {
                        // When maxlength is positive, long values are cut with an ellipsis while
                        // the tooltip keeps the full text; for example maxlength 5 turns
                        // "abcdefgh" into "abcde...".
                        Label label = new Label();
                        if (maxlength > 0) {
                            if (value.length() > maxlength) {
                                label.setValue(value.substring(0, maxlength) + "...");
                            } else {
                                label.setValue(value);
                            }
                        } else {
                            label.setValue(value);
                        }
                        label.setTooltiptext(value);
                        if (Util.isNotNull(applink)) {
                            label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                            label.addEventListener("onClick", new AppCellClick(applink, datastr, value.equals("-") ? null : value, linkstring, linkreadonly));
                        } else {
                            label.setStyle(header.getStyle());
                        }
                        cell.appendChild(label);
                    }
                    cell.setHeight(ROW_HEIGHT);
                    cell.setStyle(styleStr);
                    item.appendChild(cell);
                }
                if (Util.isNotNull(newRowStyle)) {
                    item.setStyle(newRowStyle);
                }
                lb.appendChild(item);
                // Click selects the row and refreshes the child lists; double-click opens the
                // editor.
                item.addEventListener("onDoubleClick", new ListRowDBClick());
                item.addEventListener("onClick", new ListRowClick());
                // Checked rows remembered from earlier visits to this page are checked again.
                if (lb.isMultiple() && selectedObjects.containsKey(id)) {
                    item.setSelected(true);
                }
                initRowData(item, obj);
            }
            // curRec is a one-based absolute record number. When it falls on this page after the
            // first row, the matching item is selected. Example: pageSize 15, curPage 2, curRec 20
            // gives bg 15 and index 20 % 15 = 5, the fifth data row. An index of 0 means the last
            // row on the page. Otherwise the first data row is selected and curRec becomes bg + 1.
            if (!isMultiple() && defselect) {
                if (curRec > bg + 1 && curRec <= curPage * pageSize && curRec <= this.recordCount) {
                    int index = curRec % pageSize;
                    if (index == 0) {
                        index = pageSize;
                    }
                    // Selection is set several ways and then passed to listRowClick so that the
                    // current binder, mainObject and child lists all follow the chosen row.
                    lb.setSelectedIndex(index);
                    Listitem row = lb.getItemAtIndex(index);
                    lb.selectItem(row);
                    lb.onSelect();
                    listRowClick(row);

                    if (isEditshow() && !editpopup) {
                        showEditDialog();
                    }
                } else {
                    lb.setSelectedIndex(1);
                    Listitem row = lb.getItemAtIndex(1);
                    lb.selectItem(row);
                    lb.onSelect();
                    listRowClick(row);

                    if (isEditshow() && !editpopup) {
                        showEditDialog();
                    }
                    curRec = bg + 1;
                }
            }
        } else {
            // With no records, a fresh template bean replaces the old one so child lists are
            // requeried against an empty parent.
            mainObject = Class.forName(mainObject.getClass().getName()).newInstance();
            this.refreshChildList();
        }
        this.refreshSumData();
        setToBuildList(false);
        // The list box's own paging is set to more than one window page, so it does not split the
        // rows again; the extra room covers the filter row.
        lb.setPageSize(this.pageSize + 10);
    }

    /**
     * Redraws only the selected rows in place after modify or remove, keeping each Listitem and
     * its binder. Cell styles are recomputed from the staged maps, checking both the id and the
     * binder's toString(), so unsaved rows show their state too.
     */
    public void buildListRow() throws Exception {
        int j = 0;
        Listbox lb = (Listbox) this.getFellow(mainList);
        Object styleStr1 = "border-bottom: 1px solid #000000";
        if (lb.getSelectedCount() > 0) {
            Object obj;
            Set it = lb.getSelectedItems();
            for (Iterator it1 = it.iterator(); it1.hasNext();) {
                Listitem item = (Listitem) it1.next();
                if (item.getValue() == null) {
                    continue;
                }
                AnnotateDataBinder adb = (AnnotateDataBinder) item.getValue();
                obj = getObjectFromListbox(item, getMainTable().toLowerCase());
                Long id = (Long) Util.getValueFromObject(obj, "id");
                // Old cells are dropped and rebuilt from the same binder, which getFieldValue
                // reads again.
                item.getChildren().clear();
                int colOffset = 0;
                Listhead head = lb.getListhead();
                List<Component> headList = head.getChildren();
                TableListheader lHead = (TableListheader) headList.get(0);
                if (lHead.getData() == null) {
                    colOffset = 1;
                }
                boolean first = true;
                String styleStr = null;
                if (colOffset == 1) {
                    // The row-number cell shows curRec, the current record number, rather than the
                    // row's own position.
                    Listcell cell = new Listcell(String.valueOf(curRec));
                    cell.setHeight(ROW_HEIGHT);
                    cell.setStyle(styleStr1.toString());
                    item.appendChild(cell);
                    // j is declared outside the row loop, so once set to 1 it stays 1 for every
                    // later selected row.
                    j = 1;
                }
                for (int i1 = j; i1 < headList.size(); i1++) {
                    TableListheader header = (TableListheader) headList.get(i1);
                    String datastr = header.getData();
                    String format = header.getFormat();
                    String preclass = header.getPreclass();
                    String input = header.getInput();
                    //增加单元格链接属性
                    String applink = header.getApplink();
                    String linkstring = header.getLinkstring();
                    boolean linkreadonly = header.isLinkreadonly();
                    int maxlength = header.getMaxlength();

                    String value = "-";
                    if (Util.isNotNull(datastr)) {
                        if (Util.isNull(format)) {
                            value = getFieldValue(adb, datastr);
                        } else {
                            value = getFieldValue(adb, datastr, format);
                        }
                    }
                    Listcell cell = new Listcell();
                    cell.setStyle(styleStr1.toString());
                    // Same cell rules as buildResultList, except that labels without a link keep
                    // no header style.
                    if (Util.isNotNull(preclass)) {
                        PreClassAdapter pa = null;
                        try {
                            pa = (PreClassAdapter) Class.forName(preclass).newInstance();
                        } catch (Exception ex) {
                            Messagebox.show("界面表现客户化类：" + preclass + " 不存在，请检查preclass参数是否正确！");
                            Label label = new Label(value);
                            cell.appendChild(label);
                            header.setPreclass(null);
                        }
                        if (pa != null) {
                            Component component = pa.execute(this, obj, datastr, value);
                            cell.appendChild(component);
                            if (i1 == j) {
                                component.addEventListener("onClick", new ListCellClick());
                            } else {
                                if (Util.isNotNull(applink)) {
                                    component.addEventListener("onClick", new AppCellClick(applink, datastr, value.equals("-") ? null : value, linkstring, linkreadonly));
                                }
                            }
                        }
                    } else if (Util.isNotNull(input)) {
                        if (input.equals("textbox")) {
                            Textbox inbox = new Textbox();
                            inbox.setAttribute("colname", datastr);
                            inbox.setWidth("90%");
                            inbox.addEventListener("onChange", new InputboxChange());
                            inbox.addEventListener("onFocus", new InputboxFocus());
                            inbox.addEventListener("onBlur", new InputboxBlur());
                            inbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-")) {
                                inbox.setValue(value);
                            }
                            cell.appendChild(inbox);

                        } else if (input.equals("longbox")) {
                            Longbox inbox = new Longbox();
                            inbox.setAttribute("colname", datastr);
                            inbox.setWidth("90%");
                            inbox.addEventListener("onChange", new InputboxChange());
                            inbox.addEventListener("onFocus", new InputboxFocus());
                            inbox.addEventListener("onBlur", new InputboxBlur());
                            inbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-")) {
                                inbox.setValue(Long.parseLong(value));
                            }
                            cell.appendChild(inbox);

                        } else if (input.equals("doublebox")) {
                            Doublebox inbox = new Doublebox();
                            inbox.setAttribute("colname", datastr);
                            inbox.setWidth("90%");
                            inbox.addEventListener("onChange", new InputboxChange());
                            inbox.addEventListener("onFocus", new InputboxFocus());
                            inbox.addEventListener("onBlur", new InputboxBlur());
                            inbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-")) {
                                inbox.setValue(Double.parseDouble(value));
                            }
                            cell.appendChild(inbox);

                        } else {
                            cell.appendChild(new Label(value));
                        }
                    } else if (first) {
                        Label label = new Label(value);
                        label.setStyle("text-decoration: underline;font-weight: bold;");
                        label.addEventListener("onClick", new ListCellClick());
                        cell.appendChild(label);
                        first = false;
                    } else {
                        Label label = new Label();
                        if (maxlength > 0) {
                            if (value.length() > maxlength) {
                                label.setValue(value.substring(0, maxlength) + "...");
                            } else {
                                label.setValue(value);
                            }
                        } else {
                            label.setValue(value);
                        }
                        label.setTooltiptext(value);
                        if (Util.isNotNull(applink)) {
                            label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                            label.addEventListener("onClick", new AppCellClick(applink, datastr, value.equals("-") ? null : value, linkstring, linkreadonly));
                        }
                        cell.appendChild(label);
                    }
                    cell.setHeight(ROW_HEIGHT);
                    if (removeList.containsKey(id) || removeList.containsKey(adb.toString())) {
                        styleStr = "border-bottom: 1px solid #ECE9D8;text-decoration:line-through; font-style:oblique";
                    } else if (modifiedList.containsKey(id) || this.modifiedList.containsKey(adb.toString())) {
                        styleStr = "border-bottom: 1px solid #ECE9D8;color:#FF9933";
                    } else {
                        styleStr = styleStr1.toString();
                    }
                    cell.setStyle(styleStr);
                    item.appendChild(cell);
                }
                this.initRowData(item, obj);
            }
        }
    }

    /**
     * Appends one editable row for the new mainObject prepared by add, marks the window ADDED, and
     * stages the binder in addedList under its toString(). The new row becomes the current binder,
     * and the child lists are refreshed for it.
     */
    public void addListRow() throws Exception {
        Listbox lb = (Listbox) getFellow(mainList);
        Listitem item = new Listitem();
        AnnotateDataBinder adb = new AnnotateDataBinder();
        bandRowData(adb, mainObject);
        item.setValue(adb);
        adb.setMainObject(mainObject);
        Listhead head = lb.getListhead();
        List<Component> headList = head.getChildren();
        TableListheader lHead = (TableListheader) headList.get(0);
        int i1 = 0;
        if (lHead.getData() == null) {
            i1 = 1;
        }
        String styleStr = null;
        if (i1 == 1) {
            // Counted before the append, the item count (filter row included) equals the new row's
            // own number.
            Listcell cell = new Listcell(String.valueOf(lb.getItemCount()));
            cell.setHeight(ROW_HEIGHT);
            cell.setStyle("border-bottom: 1px solid #ECE9D8");
            item.appendChild(cell);
        }
        for (int j = i1; j < headList.size(); j++) {
            TableListheader header = (TableListheader) headList.get(j);
            String datastr = header.getData();
            // Every header after the optional row-number column needs a data name, or
            // getFieldValue throws an IBSException.
            Listcell cell = new Listcell(getFieldValue(adb, datastr));
            cell.setHeight(ROW_HEIGHT);
            cell.setStyle("border-bottom: 1px solid #ECE9D8");
            item.appendChild(cell);
        }
        lb.appendChild(item);
        // Widens the list box page so the added row is not pushed onto another page of the box.
        lb.setPageSize(lb.getItemCount());
        lb.setSelectedItem(item);
        this.initRowData(item, mainObject);
        addedList.put(adb.toString(), adb);
        // The item count minus one is the new row's index, since the filter row sits at index 0.
        this.setCurRec(lb.getItemCount() - 1);
        setObjStatus(RecWindow.ADDED);
        this.setCurBinder(adb);
        refreshChildList();
    }

    /**
     * Makes the clicked row current: mainObject and curBinder follow its binder, and only a
     * selected row goes on. Before switching, an open editor in ADDED or MODIFIED state must
     * validate; on failure the previous row is re-selected and child lists are not refreshed. Then
     * the visible editor is reloaded (single-select only), child lists are refreshed, and both
     * onRowSelected hooks run.
     */
    protected void listRowClick(Listitem item) throws Exception {
        TableList lb = (TableList) getFellow(mainList);
        AnnotateDataBinder adb = (AnnotateDataBinder) item.getValue();
        if (adb != null) {
            this.mainObject = adb.get_beans().get(getMainTable().toLowerCase());
            this.setCurBinder(adb);
        }
        if (item.isSelected()) {
            int ii = item.getIndex();
            // The item index already counts the filter row, so index 3 on page 2 with pageSize 15
            // gives curRec 3 + 15 = 18, the record's one-based number.
            this.setCurRec(ii + (this.getCurPage() - 1) * this.getPageSize());
            this.updatePageNav();
            String buttontype = getEdittype();
            if (buttontype == null || buttontype.equals("EDITONLY") || buttontype.equals("EDIT") || buttontype.equals("READONLY")) {
                if (getCurBinder() != null && !removeList.containsValue(getCurBinder()) && dialogWnd != null && dialogWnd.isVisible() && (dialogWnd.getObjStatus() == RecWindow.ADDED || dialogWnd.getObjStatus() == RecWindow.MODIFIED)) {
                    try {
                        dialogWnd.validateDialog();
                    } catch (Exception ex) {
                        if (getCuritem() != null) {
                            lb.setSelectedItem(getCuritem());
                        }
                        Messagebox.show("请完成数据完整性输入！");
                        return;
                    }
                }
                if (!lb.isMultiple()) {    //点选模式
                    if (dialogWnd != null) {
                        if (dialogWnd.isVisible()) {
                            // Reloads the editor only if it is already visible; it is not opened
                            // here.
                            this.showEditDialog(false);
                        }
                    }
                }
            }
            setCuritem(item);
            this.refreshChildList();
            onRowSelected(item);    //提供给开发者的事件调用。
            onRowSelected();
        }
    }

    /**
     * Opens the editor on double-click in single-select mode, unless it is already visible. Edit
     * type "LISTONLY" never opens it.
     */
    public void listRowDBClick(Listitem item) throws Exception {
        TableList lb = (TableList) getFellow(mainList);
        //控制编辑面板显示
        String buttontype = getEdittype();
        if (buttontype == null || buttontype.equals("EDITONLY") || buttontype.equals("EDIT") || buttontype.equals("READONLY")) {
            if (!lb.isMultiple()) {    //双击弹出面板，不是多选模式
                if (!(dialogWnd != null && dialogWnd.isVisible())) {
                    this.showEditDialog();
                }
            }
        }
    }

    /**
     * A click on the row number or first label acts as select plus double-click. The flag makes
     * the next row double-click event a no-op so the editor is not opened twice.
     */
    private void listCellClick(Listitem item) throws Exception {
        TableList lb = (TableList) getFellow(mainList);
        if (!lb.isMultiple()) {
            this.isDbClickByCellClick = true;
            lb.selectItem(item);
            lb.onSelect();
            this.listRowClick(item);
            //双击弹出面板，不是多选模式
            this.listRowDBClick(item);
        }
    }

    /**
     * Selects the row first, then opens the linked app only when the link, column name and value
     * are all present. The app is found by upper-cased key, and the parameters go to
     * RecWindow.applink.
     */
    public void appCellClick(Listitem item, String applink, String colname, String value, String linkstring, boolean linkreadonly) throws Exception {
        TableList lb = (TableList) item.getListbox();
        if (!lb.isMultiple()) {
            lb.selectItem(item);
            lb.onSelect();
            this.listRowClick(item);
            if (Util.isNull(value) || Util.isNull(colname) || Util.isNull(applink)) {
                return;
            }
            Ibsapps apps = IBSServer.getIBSServer().getIbsappsinfo().get(applink.toUpperCase());
            Map param = new HashMap();
            param.put("app", apps);
            param.put("fieldid", colname);
            param.put("fieldvalue", value);
            param.put("linkstring", linkstring);
            param.put("linkreadonly", linkreadonly);
            super.applink(param);

        }
    }

    /**
     * For each field in the footer's comma-separated sum list, runs "select sum(t.<field>) from
     * <bean class> t where <query>" and writes the result into the fellow label
     * "sumfooter_<field>". A null sum shows "0". For example, "amount,qty" runs two queries.
     */
    public void refreshSumData() throws Exception {
        TableListfoot foot = (TableListfoot) ((TableList) this.getFellow(mainList)).getListfoot();
        if (foot == null || foot.getSum() == null) {
            return;
        }
        String sums[] = foot.getSum().split(",");
        for (int i = 0; i < sums.length; i++) {
            String fieldname = sums[i];
            Object s = getMainSrv().getBaseDao().selectSumByHql("select sum(t." + fieldname + ") from " + this.getMainObject().getClass().getName() + " t where " + this.getQueryString());
            Label sumLabel = (Label) this.getFellow("sumfooter_" + fieldname);
            if (s != null) {
                if (sumLabel != null) {
                    sumLabel.setValue(String.valueOf(s));
                }
            } else {
                if (sumLabel != null) {
                    sumLabel.setValue("0");
                }
            }
        }
    }

//EVENT ON YOUR LIKED BEGIN
    public void onRowSelected(Listitem item) {
    }

    /**
     * No-argument hook kept for subclasses; listRowClick calls it right after
     * onRowSelected(Listitem).
     */
    @Deprecated
    public void onRowSelected() {
    }

// END 
    public void refreshChildList() throws Exception {
        // Requeries the child lists of this table. Each child relation id names a list window in
        // the grandparent's id space, and only windows whose parentWnd equals this window's id are
        // refreshed. The relation's listwhere is formatted against the current mainObject, so it
        // carries the selected row's values. A relation whose id is this window's own id is
        // skipped.
        if (this.getParent() == null) {
            return;
        }
        if (getChildRelation() != null) {
            Set set = getChildRelation().keySet();
            for (Object childwnd : set) {
                Ibsrelation rel = (Ibsrelation) getChildRelation().get(childwnd);
                String listwhere = rel.getListwhere();
                Component parent = this.getParent().getParent();
                if (parent == null) {
                    continue;
                }
                if (childwnd.equals(this.getId())) {
                    continue;
                }    //同一个子表
                ListWindow listwnd = (ListWindow) parent.getFellow((String) childwnd);
                if (listwnd != null && listwnd.getParentWnd() != null && listwnd.getParentWnd().equals(this.getId())) {
                    listwhere = Util.FormatSql(mainObject, listwhere);
                    listwnd.getResultList(listwhere);
                }
            }
        }
    }

    /**
     * Full reload that also discards staged edits, because getResultList(true) clears all three
     * maps.
     */
    public void refreshData() throws Exception {
        this.getResultList(true);
    }

    /**
     * The main bean is bound under the lower-case table name, which every lookup here uses. Each
     * related bean is bound under its relation id as written, while getFieldValue looks it up
     * lower-cased, so relation ids must be lower case for those lookups to match.
     */
    public void bandRowData(AnnotateDataBinder binder, Object obj) throws Exception {
        binder.bindBean(getMainTable().toLowerCase(), obj);
        if (outRelation != null) {
            Set set = outRelation.keySet();
            for (Iterator it = set.iterator(); it.hasNext();) {
                String relid = (String) it.next();
                Ibsrelation rl = (Ibsrelation) outRelation.get(relid);
                binder.bindBean(relid, this.getObjectByRelation(obj, rl));
            }
        }
    }

    /**
     * Adds a record after these checks: the list is not read-only, the parent record has an id,
     * the open editor validates, and the owner is not itself unsaved (ADDED). Then addNew and
     * defaultValue prepare the bean. Inline mode appends a row and marks the owner modified; popup
     * mode only binds the bean. Either way the editor is then opened. Without an owner, or with an
     * owner in ADDED state, only the message is shown.
     */
    public void add() throws Exception {
        //只读数据判断
        if (getEdittype().equals("EDITONLY") || getEdittype().equals("LISTONLY") || getEdittype().equals("READONLY") || isReadonlyList()) {
            Messagebox.show("列表数据是只读的，不能添加记录！");
            return;
        }
        if (getParentWnd() != null || getOwnerWnd() != null) {
            Object obj = getOwnerWnd().getMainObject();
            if (obj != null) {
                // The parent must expose getId() returning Long; a null id means the parent has
                // never been saved.
                Long id = (Long) obj.getClass().getMethod("getId").invoke(obj);
                if (id == null) {
                    Messagebox.show("父级记录为空或者未保存，不能进行子表的添加操作！");
                    return;
                }
            }
        }
        // The editor is validated only when it exists, is visible and the current binder is not
        // marked for deletion.
        if (!(this.removeList.containsValue(this.getCurBinder()) || dialogWnd == null || !dialogWnd.isVisible())) {
            try {
                dialogWnd.validateDialog();
            } catch (Exception ex) {
                Messagebox.show("请完成数据完整性输入！");
                return;
            }
        }
        if (ownerWnd != null) {
            if (ownerWnd.getObjStatus() != RecWindow.ADDED) {
                if (this.addNew()) {
                    this.defaultValue();
                    if (!editpopup) {
                        this.addListRow();
                        if (ownerWnd != null) {
                            ownerWnd.modify();
                        }
                    } else {
                        AnnotateDataBinder binder = new AnnotateDataBinder();
                        this.bandRowData(binder, this.mainObject);
                        binder.setMainObject(mainObject);
                        this.setCurBinder(binder);
                        setObjStatus(RecWindow.ADDED);
                        refreshChildList();
                    }
                    this.showEditDialog();
                }
                return;
            }
        }
        Messagebox.show("主记录为空，或者没有保存！");
    }

    /**
     * Replaces mainObject with a new bean and returns true. An override can return false to cancel
     * add().
     */
    public boolean addNew() throws Exception {
        setMainObject(getNewMainObject());
        return true;
    }

    /**
     * Fills defaults on the new mainObject in this order: generated keys for empty inskey columns,
     * the relation's defaultvalue string, the page's DefaultValue component (whose values override
     * earlier ones), and finally organisation fields. For organisation-level tables, sitenum and
     * corpnum come from the current labor record, or from the owner's bean when the owner's table
     * is organisation-level too.
     */
    public void defaultValue() throws Exception {
        TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        if (tinfo == null) {
            throw new IBSException("数据字典配置有误，表[" + getMainTable() + "]没有数据库配置信息!");
        }
        HashMap cols = tinfo.getColumnsInfo();
        Iterator itt = tinfo.getColumnsInfo().keySet().iterator();
        while (itt.hasNext()) {
            String colname = (String) itt.next();
            Ibstablecols col = (Ibstablecols) cols.get(colname);
            // Only columns with an inskey rule take part. Their getter must return String, and a
            // key is generated only when the current value is null or empty.
            if (col.getInskey() != null && col.getInskey().length() > 0) {
                String nm = (String) mainObject.getClass().getMethod("get" + Util.toFirstUpcase(colname)).invoke(
                        mainObject);
                if (nm == null || nm.length() == 0) {
                    nm = getMainSrv().genInskey(col.getInskey());
                    mainObject.getClass().getMethod("set" + Util.toFirstUpcase(colname), String.class).invoke(mainObject,
                            nm);
                }
            }
        }
        //------------------------------------------------------------->默认值属性defvalue=xx(prop)=XXXXXX(value)
        if (this.getOwnerWnd() != null) {
            // The defaults text comes from the owner table's child relation whose id equals this
            // window's id, as ";"-separated "prop=value" entries.
            RelationInfo rinfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(getOwnerWnd().getMainTable());
            if (rinfo != null && this.getId() != null) {
                Ibsrelation ship = rinfo.getChildRelation(this.getId());
                if (ship != null) {
                    String defvalue = ship.getDefaultvalue();
                    if (Util.isNotNull(defvalue)) {
                        String[] vs = defvalue.split(";");
                        if (vs != null && vs.length > 0) {
                            setDefaultValue(vs, tinfo);
                        }
                    }
                }
            }
        }
        // Defaults placed in the page under the id "<window id>DefaultValue" are applied after the
        // relation defaults.
        DefaultValue dv = (DefaultValue) getFellow(this.getId() + "DefaultValue");
        if (dv != null) {
            setDefaultValue(dv.getDefvalues(), tinfo);
        }
        RecWindow owwnd = getOwnerWnd();
        Object ownobj = null;
        if (owwnd != null) {
            ownobj = owwnd.getMainObject();
        }
        if (mainObject != null) {
            Labor labor = getLaborInfo();
            Ibstables ibstab = tinfo.getIbstables();
            // Missing department data aborts creation of organisation-level records with an
            // IBSException.
            if (Util.isNotNull(ibstab.getAuthlevel()) && ibstab.getAuthlevel().equals("组织级")) {
                if (Util.isNull(labor.getDeptnum())) {
                    throw new IBSException("人员[" + labor.getLaborname() + "]没有设置部门，不能新建记录，请联系统管理员!");
                }
                Method met = mainObject.getClass().getMethod("setSitenum", String.class);
                if (met == null) {
                    throw new IBSException("[" + mainObject + "]对象是组织级的，但是没有添加sitenum字段!");
                }
                String deptnum = labor.getDeptnum();
                String corpnum = labor.getCorpnum();
                // A child of an organisation-level parent inherits the parent's sitenum and
                // corpnum instead of the user's.
                if (ownobj!=null&&IBSServer.getIBSServer().getIbstables(ownobj.getClass().getSimpleName()).getAuthlevel().equals("组织级")) {
                    deptnum = (String) ownobj.getClass().getMethod("getSitenum").invoke(ownobj);
                    corpnum = (String) ownobj.getClass().getMethod("getCorpnum").invoke(ownobj);
                }
                met.invoke(mainObject, deptnum);

                met = mainObject.getClass().getMethod("setCorpnum", String.class);
                if (met == null) {
                    throw new IBSException("[" + mainObject + "]对象是组织级的，没有添加corpnum字段!");
                }
                met.invoke(mainObject, corpnum);
            }
        }
    }

    /**
     * 添加默认值
     *
     * @param vs
     * @param tinfo
     * @throws java.lang.Exception
     */
    private void setDefaultValue(String[] vs, TableInfo tinfo) throws Exception {
        if (vs != null && vs.length > 0) {
            for (int i = 0; i < vs.length; i++) {
                String v = vs[i];
                String[] cd = v.split("=");
                if (cd.length == 2) {
                    String keys = cd[0];
                    String value = cd[1];
                    // The key must name a column of the table (looked up upper-cased), or the
                    // hbtype lookup fails.
                    String classname = tinfo.getIbstablecols(keys.toUpperCase()).getHbtype();
                    Class cls = Class.forName(classname);
                    try {
                        // Braced values are references rather than literals; "{}" leaves the field
                        // unchanged.
                        if (value.startsWith("{") && value.endsWith("}")) {
                            value = value.substring(1, value.length() - 1);
                            if (Util.isNotNull(value)) {
                                if (value.startsWith("DATE")) {
                                    getMainObject().getClass().getMethod(
                                            "set" + Util.toFirstUpcase(keys),
                                            java.util.Date.class).invoke(
                                            getMainObject(), new java.util.Date());
                                } else if (value.startsWith("labor.")) {
                                    String ajx = value.substring(value.indexOf(".") + 1);
                                    Object newvalue = Labor.class.getMethod("get" + Util.toFirstUpcase(ajx)).invoke(getLaborInfo());
                                    if (newvalue != null) {
                                        if (classname.equals("java.util.Date")) {
                                            getMainObject().getClass().getMethod(
                                                    "set" + Util.toFirstUpcase(keys),
                                                    java.util.Date.class).invoke(
                                                    getMainObject(), newvalue);
                                        } else {
                                            // For non-date columns, the setter is found by the
                                            // copied value's runtime class, so the setter's
                                            // parameter type must match that class exactly.
                                            getMainObject().getClass().getMethod(
                                                    "set" + Util.toFirstUpcase(keys),
                                                    newvalue.getClass()).invoke(
                                                    getMainObject(), newvalue);
                                        }
                                    }
                                } else if (value.startsWith("ibsusers.")) {
                                    String ajx = value.substring(value.indexOf(".") + 1);
                                    Object newvalue = Ibsusers.class.getMethod("get" + Util.toFirstUpcase(ajx)).invoke(getUserInfo());
                                    if (newvalue != null) {
                                        if (classname.equals("java.util.Date")) {
                                            getMainObject().getClass().getMethod(
                                                    "set" + Util.toFirstUpcase(keys),
                                                    java.util.Date.class).invoke(
                                                    getMainObject(), newvalue);
                                        } else {
                                            getMainObject().getClass().getMethod(
                                                    "set" + Util.toFirstUpcase(keys),
                                                    newvalue.getClass()).invoke(
                                                    getMainObject(), newvalue);
                                        }
                                    }
                                } else {
                                    Object upObject = this.ownerWnd.getMainObject();
                                    if (upObject == null) {
                                        throw new IBSException("父级对象的不存在，请联系系统管理员处理！");
                                    }
                                    Object newvalue = upObject.getClass().getMethod("get" + Util.toFirstUpcase(value)).invoke(upObject);
                                    if (newvalue != null) {
                                        if (classname.equals("java.util.Date")) {
                                            getMainObject().getClass().getMethod(
                                                    "set" + Util.toFirstUpcase(keys),
                                                    java.util.Date.class).invoke(
                                                    getMainObject(), newvalue);
                                        } else {
                                            getMainObject().getClass().getMethod(
                                                    "set" + Util.toFirstUpcase(keys),
                                                    newvalue.getClass()).invoke(
                                                    getMainObject(), newvalue);
                                        }
                                    }
                                }
                            }
                        } else {
                            // value is never null here, since it comes from String.split.
                            if (value != null) {
                                if (classname.equals("java.lang.String")) {
                                    getMainObject().getClass().getMethod(
                                            "set" + Util.toFirstUpcase(keys),
                                            String.class).invoke(
                                            getMainObject(), value);
                                } else if (classname.equals("java.util.Date")) {
                                    getMainObject().getClass().getMethod(
                                            "set" + Util.toFirstUpcase(keys),
                                            java.util.Date.class).invoke(
                                            getMainObject(),
                                            new java.util.Date(java.util.Date.parse(value)));
                                } else {
                                    getMainObject().getClass().getMethod(
                                            "set" + Util.toFirstUpcase(keys), cls).invoke(
                                            getMainObject(), cls.getMethod("valueOf", String.class).invoke(null, value));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        throw new IBSException("添加默认值出错", ex);
                    }
                }
            }
        }
    }

    /**
     * Writes staged changes: beforeSave can cancel, and nothing happens when all three maps are
     * empty. The editor must close successfully first. Then modified rows that are neither added
     * nor removed are saved, added rows that are not removed are saved, and removed rows that were
     * never added are deleted. The maps are cleared, and after an add or delete the next
     * getResultList() refetches.
     */
    public void save() throws Exception {
        if (!beforeSave()) {
            return;
        }
        if (modifiedList.size() > 0 || addedList.size() > 0 || removeList.size() > 0) {
            if (this.dialogWnd != null) {
                boolean ko = dialogWnd.closeWnd();
                if (!ko) {
                    return;
                }
            }
            Iterator it = modifiedList.values().iterator();
            while (it.hasNext()) {
                AnnotateDataBinder adb = (AnnotateDataBinder) it.next();
                // A binder in both maps is skipped here because the added loop saves it, so it is
                // not written twice.
                if (addedList.containsValue(adb) || this.removeList.containsValue(adb)) {
                    continue;
                }
                Object obj = adb.get_beans().get(getMainTable().toLowerCase());
                // The service class must expose a public save(Object), and delete(Object) below;
                // both are found by reflection on the runtime class.
                mainSrv.getClass().getMethod("save", new Class[]{Object.class}).invoke(mainSrv, new Object[]{obj});
            }
            it = addedList.values().iterator();
            while (it.hasNext()) {
                AnnotateDataBinder adb = (AnnotateDataBinder) it.next();
                if (this.removeList.containsValue(adb)) {
                    continue;
                }
                Object obj = adb.get_beans().get(getMainTable().toLowerCase());
                mainSrv.getClass().getMethod("save", new Class[]{Object.class}).invoke(mainSrv, new Object[]{obj});
            }
            it = removeList.values().iterator();
            while (it.hasNext()) {
                AnnotateDataBinder adb = (AnnotateDataBinder) it.next();
                if (this.addedList.containsValue(adb)) {
                    continue;
                }
                Object obj = adb.get_beans().get(getMainTable().toLowerCase());
                mainSrv.getClass().getMethod("delete", new Class[]{Object.class}).invoke(mainSrv, new Object[]{obj});
            }
            afterSave();
            removeList.clear();
            addedList.clear();
            modifiedList.clear();
            if (getObjStatus() == RecWindow.ADDED || getObjStatus() == RecWindow.REMOVE) {
                // Only flags are set; the list is redrawn on the next getResultList() call, not
                // here.
                setToGetFromDB(true);
                setToBuildList(true);
            }
            setObjStatus(RecWindow.SAVED);
        }
    }

    /**
     * Always opens the editor, creating it if needed.
     */
    public void showEditDialog() throws Exception {
        showEditDialog(true);
    }

    /**
     * Creates the editor on first use, only when forced and a dialog page is set, passing this
     * list as "dataList" and the current binder as "binder". Inline mode inserts it after the
     * TableList; popup mode shows it modal, 900px wide unless a width is set, without a close
     * button. Later calls reload the existing editor when forced or already visible, and show any
     * fetch error as a message.
     */
    public void showEditDialog(boolean force) throws Exception {
        if (dialogWnd == null) {
            if (force && Util.isNotNull(dialog)) {
                Map param = new HashMap();
                param.put("dataList", this);
                param.put("binder", curBinder);
                String filePath = dialog;
                EditWindow wnd = (EditWindow) Executions.createComponents(filePath, this, param);
                dialogWnd = wnd;
                if (!editpopup) {
                    // Scans the children for the TableList and inserts the editor before the child
                    // that follows it, so the editor appears directly under the table.
                    List<Component> list = this.getChildren();
                    Component c = null;
                    for (int i = 0; i < list.size(); i++) {
                        c = (Component) list.get(i);
                        if (c != null && c instanceof TableList) {
                            c = (Component) list.get(i + 1);
                            break;
                        }
                    }
                    if (c != null) {
                        insertBefore(wnd, c);
                    } else {
                        wnd.doEmbedded();
                    }
                } else {
                    wnd.setTitle("数据编辑窗口");
                    if (wnd.getWidth() == null) {
                        wnd.setWidth("900px");
                    }
                    wnd.setClosable(false);
                    wnd.doModal();
                }
            }
        } else {
            if (force || dialogWnd.isVisible()) {
                dialogWnd.mainObject = mainObject;
                dialogWnd.curBinder = curBinder;
                try {
                    dialogWnd.fetchData();
                } catch (Exception ex) {
                    Messagebox.show(ex.getMessage());
                }
                dialogWnd.setVisible(true);
            }
        }
        // Opening the editor returns the status to READ unless a new row is pending.
        if (objStatus != RecWindow.ADDED) {
            setObjStatus(RecWindow.READ);
        }
    }

    /**
     * Marks the selected row as edited. The owner is marked modified first, so the whole parent
     * form counts as dirty. The status becomes MODIFIED unless a row is being added. A saved row
     * (non-null id) not already staged goes into modifiedList, and the selected rows are redrawn
     * to show their state.
     */
    public void modify() throws Exception {
        if (this.ownerWnd != null) {
            this.ownerWnd.modify();
        }
        if (this.getObjStatus() != RecWindow.ADDED) {
            setObjStatus(RecWindow.MODIFIED);
        }
        Listbox lb = (Listbox) this.getFellow(this.mainList);
        Listitem item = lb.getSelectedItem();
        if (item == null) {
            return;
        }
        AnnotateDataBinder binder = (AnnotateDataBinder) (item.getValue());
        if (this.getObjStatus() == RecWindow.MODIFIED) {
            if (!this.modifiedList.containsValue(binder) && !addedList.containsValue(binder)) {
                Object obj = binder.get_beans().get(getMainTable().toLowerCase());
                Long id = (Long) Util.getValueFromObject(obj, "id");
                if (id != null) {
                    modifiedList.put(id, binder);
                }
            }
        }
        buildListRow();
    }

    /**
     * Hook that can veto remove() by returning false; the default allows it.
     */
    public boolean beforeRemove() throws Exception {
        return true;
    }

    /**
     * Toggles the delete mark on every selected row: unmarked rows are added to removeList and
     * hide the editor, marked rows are unmarked. Read-only lists refuse. A read-only row stops the
     * loop with a message, keeping marks already made for rows before it. Selected rows are
     * redrawn even when nothing was selected.
     */
    public void remove() throws Exception {
        //只读数据判断
        if (getEdittype().equals("EDITONLY") || getEdittype().equals("LISTONLY") || getEdittype().equals("READONLY") || isReadonlyList()) {
            Messagebox.show("列表数据是只读的，不能删除记录！");
            return;
        }

        if (!beforeRemove()) {
            return;
        }
        if (canRemove()) {
            if (ownerWnd != null) {
                ownerWnd.modify();
            }
            // REMOVE status makes save() request a refetch afterwards.
            setObjStatus(RecWindow.REMOVE);    //保存时，无新增添加时，需要更新界面数据
            Listbox lb = (Listbox) this.getFellow(mainList);
            Set it = lb.getSelectedItems();
            for (Iterator it1 = it.iterator(); it1.hasNext();) {
                Listitem item = (Listitem) it1.next();
                if (item.getValue() == null) {
                    continue;
                }
                if (this.isReadonlyObject(item)) {
                    // The shown number is the item index, which counts the filter row, so it
                    // equals the row's position among the data rows.
                    Messagebox.show("行[" + item.getIndex() + "]为只读数据，不能删除！");
                    break;
                }
                AnnotateDataBinder adb = (AnnotateDataBinder) item.getValue();
                Object obj = adb.get_beans().get(getMainTable().toLowerCase());
                Long id = (Long) Util.getValueFromObject(obj, "id");
                if (!removeList.containsValue(adb)) {
                    if (id != null) {
                        removeList.put(id, adb);
                    } else {
                        removeList.put(adb.toString(), adb);
                    }
                    if (dialogWnd != null) {
                        dialogWnd.setVisible(false);
                    }
                } else {
                    if (id != null) {
                        removeList.remove(id);
                    } else {
                        removeList.remove(adb.toString());
                    }
                }
            }
            this.afterRemove();
        }
        buildListRow();
    }

    public void afterRemove() throws Exception {
    }

    /**
     * Requires at least one selected row and warns otherwise; subclasses can add more checks and
     * return false.
     */
    public boolean canRemove() throws Exception {    //if cann't be removed,return false,can return a message first.
        Listbox lb = (Listbox) this.getFellow(mainList);
        if (lb.getSelectedCount() <= 0) {
            Messagebox.show("请至少选择一条您需要删除的记录！", "问题：", Messagebox.OK, "~./zul/img/exclamation.gif");
            return false;
        }
        return true;
    }

    /**
     * Toggles multi-select on the list box (with check marks) and on the window flag. It drops all
     * selections, both visible and remembered, and closes the editor.
     */
    public void mulitpleSelect() throws Exception {
        Listbox lb = (Listbox) this.getFellow(this.mainList);
        if (lb.isMultiple()) {
            lb.clearSelection();
            lb.setMultiple(false);
            lb.setCheckmark(false);
            setMultiple(false);
        } else {
            lb.clearSelection();
            lb.setMultiple(true);
            lb.setCheckmark(true);
            setMultiple(true);
        }
        selectedObjects.clear();
        if (dialogWnd != null) {
            dialogWnd.closeWnd();
        }
    }

    /**
     * In multi-select mode, selects every item, or clears the selection when the selected count
     * already equals the item count. In single-select mode, it first switches to multi-select and
     * then selects all.
     */
    public void selectAll() throws Exception {
        Listbox lb = this.getTablelist();
        if (lb.isMultiple()) {
            int c1 = lb.getSelectedCount();
            int c2 = lb.getItemCount();
            if (c1 == c2) {
                lb.clearSelection();
            } else {
                lb.selectAll();
            }
        } else {
            mulitpleSelect();
            lb.selectAll();
        }
    }

    public String getFieldValue(AnnotateDataBinder adb, String fname) throws Exception {
        return getFieldValue(adb, fname, null);
    }

    /**
     * Reads one displayed value. "col" reads the main bean; "rel.col" reads the bean bound under
     * the lower-cased relation name, and the relation must exist in outRelation. For example
     * "customer.name" reads "name" from the bean bound as "customer". A missing bean gives "".
     * Names that are empty or start or end with "." throw an IBSException.
     */
    public String getFieldValue(AnnotateDataBinder adb, String fname, String format) throws Exception {
        String value = "-";
        if (fname != null && fname.length() > 0 && !fname.startsWith(".") && !fname.endsWith(".")) {
            Object dataBean = null;
            if (fname.indexOf(".") <= 0) {
                dataBean = adb.get_beans().get(getMainTable().toLowerCase());
            } else {
                String relname = fname.substring(0, fname.indexOf("."));
                fname = fname.substring(fname.indexOf(".") + 1);
                Ibsrelation rel = (Ibsrelation) outRelation.get(relname);
                if (rel == null) {
                    throw new IBSException("获取关系字段" + fname + "失败，错误的关系名！");
                }
                dataBean = adb.get_beans().get(relname.toLowerCase());

            }
            if (dataBean == null) {
                return "";
            }
            // Table metadata is found by the bean's simple class name, so each mapped class name
            // must match its table key.
            TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(dataBean.getClass().getSimpleName());
            Object field = null;
            Ibstablecols col = tinfo.getIbstablecols(fname.toUpperCase());
            if (col == null) {
                throw new IBSException("字段 " + fname + " 配置错误，请核对XML页面字段名称是否正确！");
            }
            // Virtual columns with an adapter class are computed by a FieldAdapter, and the result
            // is written back into the bean through its hbtype setter. In MODIFIED status the
            // stored value is read instead, so recalculation does not overwrite the user's edit.
            if (col.getIsvirtual() != null && col.getIsvirtual().equals("是")) {
                if (Util.isNull(col.getClassname()) || objStatus == RecWindow.MODIFIED) {
                    field = dataBean.getClass().getMethod("get" + Util.toFirstUpcase(fname)).invoke(dataBean);
                } else {
                    FieldAdapter adapter = (FieldAdapter) Class.forName(col.getClassname()).newInstance();
                    adapter.setObject(this, getMainSrv(), dataBean);
                    field = adapter.initValue();
                    String classname = col.getHbtype();
                    if (field != null) {
                        Class cls = Class.forName(classname);
                        dataBean.getClass().getMethod("set" + Util.toFirstUpcase(fname), cls).invoke(dataBean, field);
                    }
                    if (field == null) {
                        field = dataBean.getClass().getMethod("get" + Util.toFirstUpcase(fname)).invoke(dataBean);
                    }
                }
            } else {
                try {
                    field = dataBean.getClass().getMethod("get" + Util.toFirstUpcase(fname)).invoke(dataBean);
                } catch (Exception ex) {
                    throw new IBSException("字段 " + fname + " 配置错误，请核对XML页面字段名称是否正确！");
                }
            }
            // Util.getStringFromValue turns the raw value into text using the column and the
            // optional format.
            value = Util.getStringFromValue(col, field, format);
        } else {
            throw new IBSException("字段配置错误，请核对XML页面字段名称是否正确！");
        }
        return value;
    }

    /**
     * Applies the filter row on Enter while it is visible; staged changes block the search. Each
     * non-empty filter box adds "upper(col) like upper('%text%')", joined with " and ", and single
     * quotes are doubled. For example, name "ab" and code "x'y" give "upper(name) like
     * upper('%ab%') and upper(code) like upper('%x''y%')". No text clears the search. The list is
     * then refetched.
     */
    public void onOK() throws Exception {
        if (filter) {
            if (removeList.size() > 0 || this.addedList.size() > 0 || modifiedList.size() > 0) {
                Messagebox.show("未保存数据之前，不能进行搜索记录操作！");
                return;
            }

            String colname;
            //获取查询条件
            TableList lb = (TableList) getFellow(mainList);
            Listhead head = lb.getListhead();
            List<Component> headList = head.getChildren();
            TableListheader lHead = (TableListheader) headList.get(0);
            int i1 = 0;
            if (lHead.getData() == null) {
                i1 = 1;
            }
            int x = 0;
            if (i1 == 1) {
                x = 1;
            }
            String condition = null;
            Listitem listitem = lb.getItemAtIndex(0);
            for (int i = x; i < headList.size(); i++) {
                TableListheader header = (TableListheader) headList.get(i);
                colname = header.getData();
                if (Util.isNull(colname)) {
                    continue;
                }
                // Filter boxes are found by data name plus "Filter", the id buildResultList gave
                // them.
                InputElement inputbox = (InputElement) getFellow(colname + "Filter");
                String searchValue = inputbox.getText();
                if (Util.isNotNull(searchValue)) {
                    // 转义单引号，防止过滤条件破坏SQL语句
                    searchValue = searchValue.replace("'", "''");
                    if (Util.isNull(condition)) {
                        condition = "upper(" + colname.toLowerCase() + ") like upper('%" + searchValue + "%')";
                    } else {
                        condition = condition + " and upper(" + colname.toLowerCase() + ") like upper('%" + searchValue + "%')";
                    }
                }
            }
            if (Util.isNotNull(condition)) {
                this.setSearchString(condition);
            } else {
                this.setSearchString("");
            }
            this.getResultList(true);
        }
    }

    /**
     * In multi-select mode, copies each visible row's checked state into selectedObjects by id,
     * adding checked rows and removing unchecked ones. Rows without a binder, such as the filter
     * row, are skipped.
     */
    private void freshSelectList(Listbox lb) throws Exception {
        if (lb.isMultiple()) {
            List listitems = lb.getItems();
            for (int i = 0; i < listitems.size(); i++) {
                Listitem listitem = (Listitem) listitems.get(i);
                if (listitem != null && listitem.getValue() != null) {
                    Object curObject = getObjectFromListbox(listitem, getMainTable().toLowerCase());
                    Long id = (Long) Util.getValueFromObject(curObject, "id");
                    if (listitem.isSelected()) {
                        selectedObjects.put(id, curObject);
                    } else {
                        selectedObjects.remove(id);
                    }
                }
            }
        }
    }

    /**
     * Each paging hook saves this page's checks into selectedObjects and returns true.
     * buildResultList checks those rows again when their page is shown.
     */
    public boolean nextPage(int page) throws Exception {
        freshSelectList(this.getTablelist());
        return true;
    }

    public boolean prevPage(int page) throws Exception {
        freshSelectList(this.getTablelist());
        return true;
    }

    public boolean firstPage(int page) throws Exception {
        freshSelectList(this.getTablelist());
        return true;
    }

    public boolean lastPage(int page) throws Exception {
        freshSelectList(this.getTablelist());
        return true;
    }

    public boolean toPage(int page) throws Exception {
        freshSelectList(this.getTablelist());
        return true;
    }

    /**
     * Opens the shared search page "/common/search.xul" as a modal window, passing this list as
     * "listWnd". Staged changes block it, because a new search would discard them.
     */
    public void search() throws Exception {
        if (removeList.size() > 0 || this.addedList.size() > 0 || modifiedList.size() > 0) {
            try {
                Messagebox.show("未保存数据之前，不能进行搜索记录操作！");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return;
        }
        Map param = new HashMap();
        param.put("listWnd", this);
        String filePath = "/common/search.xul";
        Window wnd =
                (Window) Executions.createComponents(filePath, this, param);
        wnd.doModal();
    }

    /**
     * Toggles the filter flag and shows or hides item 0 to match. It does nothing before the list
     * has been built.
     */
    public void showfilter() {
        Listbox tablelist = (Listbox) getFellow(mainList);
        if (tablelist.getItemCount() < 1) {
            return;
        }
        if (filter) {
            filter = false;
        } else {
            filter = true;
        }
        Listitem listitem = tablelist.getItemAtIndex(0);
        if (!listitem.isVisible() && filter) {
            listitem.setVisible(true);
        } else {
            if (listitem.isVisible() && !filter) {
                listitem.setVisible(false);
            }
        }
    }

    /**
     * Opens the configured app for the selected row as a 99% modal window. The row must be saved
     * (non-null id). The link condition is linkstring formatted against the row, or "id=<id>" by
     * default, for example "id=42". An unknown app key only shows a message.
     */
    public void listWindowApplink() throws Exception {
        String applink = this.getApplink();
        String linkstring = this.getLinkstring();
        if (Util.isNotNull(applink)) {
            Object selObject = getSelectObject();
            if (selObject == null) {
                Messagebox.show("请选择一条记录.");
            } else {
                Method method = selObject.getClass().getMethod("getId");
                Long id = (Long) method.invoke(selObject);
                if (id == null) {
                    Messagebox.show("选择的记录未保存，请先保存记录.");
                } else {
                    Ibsapps app = IBSServer.getIBSServer().getIbsappsinfo().get(applink.toUpperCase());
                    if (app != null) {
                        Map param = new HashMap();
                        param.put("applink", true);
                        if (Util.isNotNull(linkstring)) {
                            param.put("linkString", Util.FormatSql(selObject, linkstring));
                        } else {
                            param.put("linkString", "id=" + id);
                        }
                        param.put("linkreadonly", this.isLinkreadonly());
                        Window dataDialog = (Window) Executions.createComponents(app.getPage(), null, param);
                        dataDialog.setWidth("99%");
                        dataDialog.setHeight("99%");
                        dataDialog.doModal();
                    } else {
                        Messagebox.show("应用程序联接[" + applink + "]不存在，请检查页面文件配置");
                    }
                }
            }
        }
    }

    /**
     * Returns the bean of the single selected row, or null when nothing is selected or the
     * selected item has no binder.
     */
    public Object getSelectObject() {
        Listbox lb = getTablelist();
        Listitem listitem = lb.getSelectedItem();
        if (listitem == null || listitem.getValue() == null) {
            return null;
        }

        AnnotateDataBinder adb = (AnnotateDataBinder) listitem.getValue();
        Object curObject = adb.get_beans().get(getMainTable().toLowerCase());
        return curObject;
    }

    /**
     * Multi-select returns every remembered checked bean across pages, after syncing the current
     * page, in HashMap order. Single-select returns zero or one bean.
     */
    public List getSelectObjects() {
        List list = new ArrayList();
        if (isMultiple()) {
            try {
                freshSelectList(this.getTablelist());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            list.addAll(selectedObjects.values());
        } else {
            Listbox lb = getTablelist();
            Listitem listitem = lb.getSelectedItem();
            if (listitem == null || listitem.getValue() == null) {
                return list;
            }

            AnnotateDataBinder adb = (AnnotateDataBinder) listitem.getValue();
            Object curObject = adb.get_beans().get(getMainTable().toLowerCase());
            list.add(curObject);
        }
        return list;
    }

    /**
     * field is a binding key: the lower-cased table name for the row's own bean, or a relation id
     * for a related bean.
     */
    public Object getObjectFromListbox(Listitem listitem, String field) {
        if (listitem == null || listitem.getValue() == null) {
            return null;
        }
        AnnotateDataBinder adb = (AnnotateDataBinder) listitem.getValue();
        Object curObject = adb.get_beans().get(field);
        return curObject;
    }

    /**
     * Beans that are staged as new and not also marked for deletion, the same set save() inserts.
     */
    public List getAddedObjectList() {
        List list = new ArrayList();
        for (Iterator it = addedList.values().iterator(); it.hasNext();) {
            AnnotateDataBinder adb = (AnnotateDataBinder) it.next();
            if (this.removeList.containsValue(adb)) {
                continue;
            }
            Object obj = adb.get_beans().get(getMainTable().toLowerCase());
            list.add(obj);
        }
        return list;
    }

    /**
     * Staged edits excluding rows marked for deletion. Rows that are also in addedList are still
     * included, although save() skips them here.
     */
    public List getModifiedObjectList() {
        List list = new ArrayList();
        for (Iterator it = modifiedList.values().iterator(); it.hasNext();) {
            AnnotateDataBinder adb = (AnnotateDataBinder) it.next();
            if (this.removeList.containsValue(adb)) {
                continue;
            }
            Object obj = adb.get_beans().get(getMainTable().toLowerCase());
            list.add(obj);
        }
        return list;
    }

    /**
     * Every row marked for deletion, including new rows that save() will not delete.
     */
    public List getRemoveObjectList() {
        List list = new ArrayList();
        for (Iterator it = removeList.values().iterator(); it.hasNext();) {
            AnnotateDataBinder adb = (AnnotateDataBinder) it.next();
            Object obj = adb.get_beans().get(getMainTable().toLowerCase());
            list.add(obj);
        }
        return list;
    }

    /**
     * The item must carry a binder; remove() refuses rows marked read-only here.
     */
    public void setReadonlyObject(Listitem item, Boolean flag) {
        if (item != null) {
            AnnotateDataBinder adb = (AnnotateDataBinder) item.getValue();
            adb.setReadonly(flag);
        }
    }

    public boolean isReadonlyObject(Listitem item) {
        if (item != null) {
            AnnotateDataBinder adb = (AnnotateDataBinder) item.getValue();
            return adb.isReadonly();
        }
        return false;
    }

    /**
     * Looks up another list window in the same parent id space; getFellow's handling of a missing
     * id applies.
     */
    public ListWindow getListWindowByID(String wndid) {
        return (ListWindow) this.getParent().getFellow(wndid);
    }

    public TableList getTablelist() {
        return (TableList) getFellow(mainList);
    }

    /**
     * @return the curRec
     */
    public int getCurRec() {
        return curRec;
    }

    /**
     * @param curRec the curRec to set
     */
    public void setCurRec(int curRec) {
        this.curRec = curRec;
    }

    /**
     * @return the curPage
     */
    public int getCurPage() {
        return curPage;
    }

    /**
     * @param curPage the curPage to set
     */
    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    /**
     * @return the pageCount
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * @param pageCount the pageCount to set
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return the recordCount
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * @param recordCount the recordCount to set
     */
    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * @return the objStatus
     */
    @Override
    public int getObjStatus() {
        return objStatus;
    }

    /**
     * @param objStatus the objStatus to set
     */
    @Override
    public void setObjStatus(int objStatus) {
        this.objStatus = objStatus;
    }

    /**
     * @return the toBuildList
     */
    public boolean isToBuildList() {
        return toBuildList;
    }

    /**
     * @param toBuildList the toBuildList to set
     */
    public void setToBuildList(boolean toBuildList) {
        this.toBuildList = toBuildList;
    }

    /**
     * @return the toGetFromDB
     */
    public boolean isToGetFromDB() {
        return toGetFromDB;
    }

    /**
     * @param toGetFromDB the toGetFromDB to set
     */
    public void setToGetFromDB(boolean toGetFromDB) {
        this.toGetFromDB = toGetFromDB;
    }

    /**
     * @return the dialog
     */
    public String getDialog() {
        return dialog;
    }

    /**
     * @param dialog the dialog to set
     */
    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    /**
     * @return the edittype
     */
    public String getEdittype() {
        return edittype;
    }

    /**
     * @param edittype the edittype to set
     */
    public void setEdittype(String edittype) {
        // Upper-cases the value, so the edit type cannot be null and is case-insensitive in the
        // page.
        this.edittype = edittype.toUpperCase();
    }

    /**
     * @return the parentWnd
     */
    public String getParentWnd() {
        return parentWnd;
    }

    /**
     * @param parentWnd the parentWnd to set
     */
    public void setParentWnd(String parentWnd) {
        this.parentWnd = parentWnd;
    }

    /**
     * @return the filter
     */
    public boolean isFilter() {
        return filter;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    /**
     * @return the editshow
     */
    public boolean isEditshow() {
        return editshow;
    }

    /**
     * @param editshow the editshow to set
     */
    public void setEditshow(boolean editshow) {
        this.editshow = editshow;
    }

    /**
     * @return the searchable
     */
    public boolean isSearchable() {
        return searchable;
    }

    /**
     * @param searchable the searchable to set
     */
    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    /**
     * @return the showfilter
     */
    public boolean isShowfilter() {
        return showfilter;
    }

    /**
     * @param showfilter the showfilter to set
     */
    public void setShowfilter(boolean showfilter) {
        this.showfilter = showfilter;
    }

    /**
     * @return the dialogWnd
     */
    public EditWindow getDialogWnd() {
        return dialogWnd;
    }

    /**
     * @param dialogWnd the dialogWnd to set
     */
    public void setDialogWnd(EditWindow dialogWnd) {
        this.dialogWnd = dialogWnd;
    }

    /**
     * @return the pagenav
     */
    public boolean isPagenav() {
        return pagenav;
    }

    /**
     * @param pagenav the pagenav to set
     */
    public void setPagenav(boolean pagenav) {
        this.pagenav = pagenav;
    }

    /**
     * @return the export
     */
    public boolean isExport() {
        return export;
    }

    /**
     * @param export the export to set
     */
    public void setExport(boolean export) {
        this.export = export;
    }

    private Listitem getCuritem() {
        return curitem;
    }

    private void setCuritem(Listitem curitem) {
        this.curitem = curitem;
    }

    /**
     * @return the applink
     */
    public String getApplink() {
        return applink;
    }

    /**
     * @param applink the applink to set
     */
    public void setApplink(String applink) {
        this.applink = applink;
    }

    /**
     * @return the listwhere
     */
    public String getListwhere() {
        return listwhere;
    }

    /**
     * @param listwhere the listwhere to set
     */
    public void setListwhere(String listwhere) {
        this.listwhere = listwhere;
    }

    /**
     * @return the editpopup
     */
    public boolean isEditpopup() {
        return editpopup;
    }

    /**
     * @param editpopup the editpopup to set
     */
    public void setEditpopup(boolean editpopup) {
        this.editpopup = editpopup;
    }

    /**
     * @return the linkreadonly
     */
    public boolean isLinkreadonly() {
        return linkreadonly;
    }

    /**
     * @param linkreadonly the linkreadonly to set
     */
    public void setLinkreadonly(boolean linkreadonly) {
        this.linkreadonly = linkreadonly;
    }

    /**
     * @return the linkstring
     */
    protected String getLinkstring() {
        return linkstring;
    }

    /**
     * @param linkstring the linkstring to set
     */
    protected void setLinkstring(String linkstring) {
        this.linkstring = linkstring;
    }

    /**
     * @return the defselect
     */
    public boolean isDefselect() {
        return defselect;
    }

    /**
     * @param defselect the defselect to set
     */
    public void setDefselect(boolean defselect) {
        this.defselect = defselect;
    }

    /**
     * @return the delshow
     */
    public boolean isDelshow() {
        return delshow;
    }

    /**
     * @param delshow the delshow to set
     */
    public void setDelshow(boolean delshow) {
        this.delshow = delshow;
    }

    /**
     * @return the addshow
     */
    public boolean isAddshow() {
        return addshow;
    }

    /**
     * @param addshow the addshow to set
     */
    public void setAddshow(boolean addshow) {
        this.addshow = addshow;
    }

    /**
     * 设置多选属性
     *
     * @param multiple true or false
     */
    @Override
    public void setMultiple(boolean multiple) {
        // Keeps the list box and the inherited multiple flag in step; mainList must already be set
        // for the lookup.
        if (this.getTablelist() != null) {
            this.getTablelist().setMultiple(multiple);
        }
        this.multiple = multiple;
    }

// <editor-fold defaultstate="collapsed" desc=" eventlisteners ">
    class ListRowClick implements EventListener {

        public boolean isAsap() {
            return true;
        }

        /**
         * Routes a row click to listRowClick. Errors are only printed, so a failed click leaves
         * the previous state in place.
         */
        public void onEvent(Event evt) throws UiException {
            Listitem listitem = (Listitem) evt.getTarget();
            if (listitem == null) {
                return;
            }
            try {
                listRowClick(listitem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isDbClickByCellClick) {
                isDbClickByCellClick = false;
            }
        }
    }

    protected class ListCellClick implements EventListener {

        public boolean isAsap() {
            return true;
        }

        public void onEvent(Event evt) throws UiException {
            try {
                // The click target must be a direct child of a Listcell, as the labels and
                // preclass components built above are.
                Listcell cell = (Listcell) evt.getTarget().getParent();
                listCellClick(cell.getListitem());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected class AppCellClick implements EventListener {

        private String applink;
        private String fieldvalue;
        private String fieldname;
        private String linkstring;
        private boolean linkreadonly;

        /**
         * Captures the header's link settings and the cell's value when the row is built, so a
         * click opens the link with the values shown at that time.
         */
        public AppCellClick(String applink, String fieldname, String fieldvalue, String linkstring, boolean linkreadonly) {
            this.applink = applink;
            this.fieldvalue = fieldvalue;
            this.fieldname = fieldname;
            this.linkstring = linkstring;
            this.linkreadonly = linkreadonly;
        }

        public boolean isAsap() {
            return true;
        }

        public void onEvent(Event evt) throws UiException {
            try {
                Listcell cell = (Listcell) evt.getTarget().getParent();
                appCellClick(cell.getListitem(), applink, fieldname, fieldvalue, linkstring, linkreadonly);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class ListRowDBClick implements EventListener {

        public boolean isAsap() {
            return true;
        }

        public void onEvent(Event evt) {
            Listitem listitem = (Listitem) evt.getTarget();
            if (listitem == null) {
                return;
            }
            // A double-click right after a cell click is consumed once, because listCellClick has
            // already opened the editor.
            if (isDbClickByCellClick) {
                isDbClickByCellClick = false;
                return;
            }
            try {
                listRowDBClick(listitem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 搜索
     */
    public class SearchClick implements EventListener {

        /**
         * Opens the search page and shows any error text in a message box.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                search();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class ApplinkClick implements EventListener {

        /**
         * Opens the configured app link for the selected row and shows any error as a message.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                listWindowApplink();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class FilterClick implements EventListener {

        /**
         * Toggles the filter row; errors are shown as a message.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                showfilter();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class SelectModeClick implements EventListener {

        /**
         * Switches between single and multiple selection; errors are shown as a message.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                mulitpleSelect();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class SelectAllClick implements EventListener {

        /**
         * Selects or clears all rows, switching to multi-select first if needed.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                selectAll();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class AddClick implements EventListener {

        /**
         * Runs add() and shows any failure, such as a missing setter during defaults, as a
         * message.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                add();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class DeleteClick implements EventListener {

        /**
         * Runs remove() and shows any failure as a message.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                remove();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    private class NullClick {

        private NullClick() {
        }

        private void onEvent(Event evt) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

    //InputElement event
    class InputboxChange implements EventListener {

        public boolean isAsap() {
            return true;
        }

        /**
         * Copies an inline editor's new value into the row's bean through the column's setter,
         * with a parameter type matching the box (String, Long, Double or Date). It then runs the
         * column's FieldAdapter action, if one is set, and rebinds the editor window. In
         * single-select mode it also calls modify(), which stages the row. Any error is shown as a
         * message.
         */
        public void onEvent(Event e) throws UiException {
            Component cell = e.getTarget();
            Listcell lc = (Listcell) cell.getParent();
            Listitem listitem = lc.getListitem();
            TableList lb = (TableList) listitem.getListbox();
            try {
                if (cell instanceof Textbox) {
                    Textbox inbox = (Textbox) cell;
                    String value = (String) inbox.getValue();
                    String colname = (String) inbox.getAttribute("colname");
                    Object bean = getObjectFromListbox(listitem, getMainTable().toLowerCase());
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    // The text box shows the value normalised by the column's dbtype, while the
                    // setter receives the raw text.
                    inbox.setValue(Util.toIBSType(col.getDbtype(), value));
                    bean.getClass().getMethod("set" + Util.toFirstUpcase(colname), String.class).invoke(bean, value);
                    if (col != null) {
                        String cls = col.getClassname();
                        if (Util.isNotNull(cls)) {
                            FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                            adapter.setObject(ListWindow.this, getMainSrv(), bean);
                            adapter.action(inbox);
                        }
                    }
                    if (!lb.isMultiple()) {
                        ListWindow.this.modify();
                    }
                    if (dialogWnd != null) {
                        dialogWnd.bandData();
                    }
                } else if (cell instanceof Longbox) {
                    Longbox inbox = (Longbox) cell;
                    Long value = (Long) inbox.getValue();
                    String colname = (String) inbox.getAttribute("colname");
                    Object bean = getObjectFromListbox(listitem, getMainTable().toLowerCase());
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    bean.getClass().getMethod("set" + Util.toFirstUpcase(colname), Long.class).invoke(bean, value);
                    if (col != null) {
                        String cls = col.getClassname();
                        if (Util.isNotNull(cls)) {
                            FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                            adapter.setObject(ListWindow.this, getMainSrv(), bean);
                            adapter.action(inbox);
                        }
                    }
                    if (!lb.isMultiple()) {
                        ListWindow.this.modify();
                    }
                    if (dialogWnd != null) {
                        dialogWnd.bandData();
                    }
                } else if (cell instanceof Doublebox) {
                    Doublebox inbox = (Doublebox) cell;
                    Double value = (Double) inbox.getValue();
                    String colname = (String) inbox.getAttribute("colname");
                    Object bean = getObjectFromListbox(listitem, getMainTable().toLowerCase());
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    bean.getClass().getMethod("set" + Util.toFirstUpcase(colname), Double.class).invoke(bean, value);
                    if (col != null) {
                        String cls = col.getClassname();
                        if (Util.isNotNull(cls)) {
                            FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                            adapter.setObject(ListWindow.this, getMainSrv(), bean);
                            adapter.action(inbox);
                        }
                    }
                    if (!lb.isMultiple()) {
                        ListWindow.this.modify();
                    }
                    if (dialogWnd != null) {
                        dialogWnd.bandData();
                    }
                } else if (cell instanceof Datebox) {
                    Datebox inbox = (Datebox) cell;
                    Date value = (Date) inbox.getValue();
                    String colname = (String) inbox.getAttribute("colname");
                    Object bean = getObjectFromListbox(listitem, getMainTable().toLowerCase());
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    bean.getClass().getMethod("set" + Util.toFirstUpcase(colname), Date.class).invoke(bean, value);
                    if (col != null) {
                        String cls = col.getClassname();
                        if (Util.isNotNull(cls)) {
                            FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                            adapter.setObject(ListWindow.this, getMainSrv(), bean);
                            adapter.action(inbox);
                        }
                    }
                    if (!lb.isMultiple()) {
                        ListWindow.this.modify();
                    }
                    if (dialogWnd != null) {
                        dialogWnd.bandData();
                    }
                }
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.toString());
                } catch (InterruptedException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }

    /**
     * Focusing an input in an unselected row selects that row and makes it current, so edits apply
     * to the row being typed in. Errors are ignored.
     */
    class InputboxFocus implements EventListener {

        public boolean isAsap() {
            return true;
        }

        public void onEvent(Event e) throws UiException {
            try {
                Component cell = e.getTarget();
                Listcell lc = (Listcell) cell.getParent();
                Listitem listitem = lc.getListitem();
                TableList lb = (TableList) listitem.getListbox();
                if (!listitem.isSelected()) {
                    listitem.setSelected(true);
                    lb.onSelect();
                    listRowClick(listitem);
                }
            } catch (Exception ex) {
            }
        }
    }

    class InputboxBlur implements EventListener {

        public boolean isAsap() {
            return true;
        }

        /**
         * Validates the input when it loses focus. A text box longer than the column length (for
         * example 12 characters in a 10-length column) sets hasException, shows a message and
         * takes focus back. The column's FieldAdapter, when one is set, then validates any box
         * type. Errors are ignored.
         */
        public void onEvent(Event e) throws UiException {
            Component cell = e.getTarget();
            Listcell lc = (Listcell) cell.getParent();
            Listitem listitem = lc.getListitem();
            Object bean = getObjectFromListbox(listitem, getMainTable().toLowerCase());
            try {
                if (cell instanceof Textbox) {
                    Textbox inbox = (Textbox) cell;
                    String colname = (String) inbox.getAttribute("colname");
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    Long num = col.getLength();
                    long len = 0;
                    if (num != null && num >= 1) {
                        len = num;
                    }
                    String value = (String) inbox.getValue();
                    if (len > 0 && value != null && value.length() > len) {
                        hasException = true;
                        Messagebox.show("输入长度超作字段允许长度!");
                        inbox.focus();
                    } else {
                        hasException = false;
                    }
                    String cls = col.getClassname();
                    if (Util.isNotNull(cls)) {
                        FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                        adapter.setObject(ListWindow.this, ListWindow.this.getMainSrv(), bean);
                        adapter.validate(inbox);
                    }
                } else if (cell instanceof Longbox) {
                    Longbox inbox = (Longbox) cell;
                    String colname = (String) inbox.getAttribute("colname");
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    String cls = col.getClassname();
                    if (Util.isNotNull(cls)) {
                        FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                        adapter.setObject(ListWindow.this, ListWindow.this.getMainSrv(), bean);
                        adapter.validate(inbox);
                    }
                } else if (cell instanceof Doublebox) {
                    Doublebox inbox = (Doublebox) cell;
                    String colname = (String) inbox.getAttribute("colname");
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    String cls = col.getClassname();
                    if (Util.isNotNull(cls)) {
                        FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                        adapter.setObject(ListWindow.this, ListWindow.this.getMainSrv(), bean);
                        adapter.validate(inbox);
                    }
                } else if (cell instanceof Datebox) {
                    Datebox inbox = (Datebox) cell;
                    String colname = (String) inbox.getAttribute("colname");
                    TableInfo tinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
                    Ibstablecols col = tinfo.getIbstablecols(colname);
                    String cls = col.getClassname();
                    if (Util.isNotNull(cls)) {
                        FieldAdapter adapter = (FieldAdapter) Class.forName(cls).newInstance();
                        adapter.setObject(ListWindow.this, ListWindow.this.getMainSrv(), bean);
                        adapter.validate(inbox);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public class ExportExcelClick implements EventListener {

        public boolean isAsap() {
            return true;
        }

        /**
         * Runs exportExcel and shows any failure as a message.
         */
        public void onEvent(Event evt) throws UiException {
            try {
                exportExcel();
            } catch (Exception ex) {
                try {
                    Messagebox.show(ex.getMessage());
                    ex.printStackTrace();
                } catch (InterruptedException exx) {
                    exx.printStackTrace();
                }
            }
        }
    }

// </editor-fold>
}
