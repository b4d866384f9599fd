/*
 * Controls a table-backed list window: it resolves the main table, loads its metadata and data
 * service, and renders a paged list whose first item is a filter row and whose other items each
 * hold an AnnotateDataBinder for one record. Edits stay in memory until saved: modify puts binders
 * into modifiedList, remove toggles them in removeList, and buildResultList reads both maps to
 * restyle rows (struck through for removed, orange for modified). onCreate needs a main table
 * already set, normally through the tablename attribute, or it throws. save hands off to the
 * parent class and then reloads the page. confirm, cancel and close set the confirm flag before
 * closing, so the opener can read which one ended the window.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Doublebox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Longbox;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.system.AnnotateDataBinder;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.ui.adapter.RowStyleAdapter;
import obvilor.system.ui.common.STextbox;
import obvilor.system.ui.common.TableList;
import obvilor.system.ui.common.TableListheader;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * 窗口列表公共控制器
 * <p/>
 */
public class CommonListWindow extends ListWindow {
    /**
     * Static and non-final, so one value is shared by all windows; it sets the height of the
     * row-number cell and of every data cell.
     */
    public static String ROW_HEIGHT = "40px";
    protected String tablename;
    /**
     * Becomes true only through confirm(); cancel() and close() reset it to false.
     */
    protected boolean confirm = false;
    /**
     * When false, onCreate skips the default query and the list stays empty until the caller loads
     * data.
     */
    protected boolean autodata = true;
    /**
     * Argument map given to the window when it is created; the constructor replaces a null map
     * with an empty one.
     */
    protected Map param;

    public CommonListWindow() {

        // getArg returns the map passed to the component-creating call, or null when none was
        // passed.
        param = Executions.getCurrent().getArg();
        if (param == null) {
            param = new HashMap();
        } else {
            // An owner window set earlier is kept; the value stored under "ownerWnd" must be a
            // RecWindow or the cast fails.
            if (this.getOwnerWnd() == null) {
                setOwnerWnd((RecWindow) param.get("ownerWnd"));
            }
        }

        
    }



    /**
     * 生成列表画面
     */

    public void onCreate() throws Exception {
        // The page size is read from the listbox before any query, because the paging arithmetic
        // in buildResultList depends on it.
        initToolbar();
        this.pageSize = ((Listbox) getFellow(mainList)).getPageSize();
        if (Util.isNull(getMainTable())) {
            throw new Exception("没有配置列表[" + this.getId() + "]对应的数据库表名，请设置listwindow控件属性tablename='表名'");
        }
        // The service is looked up by the table name in the metadata, and mainObject is created by
        // reflection from its class name; mainObject then serves as the query prototype for paging
        // and row counts.
        TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        this.mainSrv = IBOSrvUtil.getSrv(tableInfo.getIbstables().getTablename());
        initMainSrv();
        this.mainObject = Class.forName(tableInfo.getIbstables().getClassname()).newInstance();
        // Relations are keyed by upper-case table name; with no entry, outRelation and
        // childRelation keep whatever values they already had.
        RelationInfo relationInfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(this.getMainTable().toUpperCase());
        if (relationInfo != null) {
            //父表
            this.outRelation = relationInfo.getOutRelationInfo();
            //子表
            this.childRelation = relationInfo.getChildRelationInfo();

        }

        if (autodata) {
            searchString = getDefaultQueryString();
            // A failed first load is printed and swallowed, so the window still opens with an
            // empty list.
            try {
                getResultList(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void buildResultList() throws Exception {
        // A rebuild resets the status to READ and hides any open edit dialog.
        this.setObjStatus(READ);
        if (dialogWnd != null) {
            dialogWnd.setVisible(false);
        }
        TableList list = (TableList) getFellow(mainList);
        List listheader = list.getListhead().getChildren();
        boolean bCreate = false;
        int k = 0;
        // A first header with no data column is taken as a row-number column: bCreate adds the
        // row-number and "滤" cells, and k = 1 makes data rendering skip that header.
        if (((TableListheader) listheader.get(0)).getData() == null) {
            bCreate = true;
            k = 1;
        }
        // Old items are cleared first so that a rebuild does not stack rows onto the previous
        // page.
        list.getItems().clear();
        int startCol = 0;
        // The filter row is always appended first, at index 0, so data rows start at index 1; the
        // selection code below relies on this.
        Listitem rowFilter = new Listitem();
        Listcell lc = null;
        if (bCreate) {
            lc = new Listcell("滤");
            lc.setTooltiptext("关闭打开过滤器");
            rowFilter.appendChild(lc);
            startCol = 1;
        }
        list.appendChild(rowFilter);
        //初始化过滤条件内容
        for (int j = startCol; j < listheader.size(); ++j) {
            TableListheader header = (TableListheader) listheader.get(j);
            String colName = header.getData();
            if (!Util.isNull(colName)) {
                // Headers whose column is not in the table metadata get a grey, disabled filter
                // box; real columns get an editable one. Headers with no data column add no filter
                // cell.
                if (IBSServer.getIBSServer().getTableInfo(getMainTable()).getIbstablecols(colName.toUpperCase()) == null) {
                    STextbox inputbox = new STextbox();
                    inputbox.setId(colName + "Filter");
                    inputbox.setData(colName);
                    inputbox.setWidth("100%");
                    inputbox.setStyle("border: 1px solid #C0C0C0;background-color: #F9F9F9");
                    lc = new Listcell();
                    lc.appendChild(inputbox);
                    rowFilter.appendChild(lc);
                    inputbox.setDisabled(true);
                } else {
                    STextbox inputbox = new STextbox();
                    inputbox.setId(colName + "Filter");
                    inputbox.setData(colName);
                    inputbox.setWidth("100%");
                    inputbox.setStyle("border: 1px solid #C0C0C0");
                    lc = new Listcell();
                    lc.appendChild(inputbox);
                    rowFilter.appendChild(lc);
                }
            }
        }
        // Turning showfilter off forces filter off; the filter row is hidden but kept as item 0.
        if (!this.isShowfilter()) {
            filter = false;
        }
        if (!filter) {
            rowFilter.setVisible(false);
        }
        if (recordCount > 0) {
            int start = ((curPage - 1) * pageSize) + 1;
            int end = (start - 1) + pageSize;
            if (end > recordCount) {
                end = recordCount;
            }

            // Zero-based offset of the page's first record, e.g. page 3 with pageSize 10 gives 20.
            int from = (curPage - 1) * pageSize;
            // The page length passed is pageSize unless the total is smaller, e.g. recordCount 7
            // with pageSize 10 asks for 7.
            List qdata = getMainSrv().getListWithPaging(this.mainObject, Util.FormatSql(this.mainObject, getQueryString()), curPage, recordCount > pageSize ? pageSize : recordCount);

            //每行记录
            for (int i = 0; i < qdata.size(); ++i) {
                Object obj = qdata.get(i);
                // Every entity is expected to expose an "id" readable as Long; that id keys
                // modifiedList, removeList and selectedObjects.
                Long infoid = (Long) Util.getValueFromObject(obj, "id");

                AnnotateDataBinder dataBinder = new AnnotateDataBinder();
                // A record with pending edits uses its stored binder and bean in place of the
                // freshly loaded object, so unsaved changes survive paging and rebuilds.
                if (modifiedList.containsKey(infoid)) {
                    dataBinder = (AnnotateDataBinder) modifiedList.get(infoid);
                    obj = dataBinder.get_beans().get(getMainTable().toLowerCase());
                }
                this.bandRowData(dataBinder, obj);
                Listitem row = new Listitem();
                row.setValue(dataBinder);
                dataBinder.setMainObject(obj);
                boolean first = true;
                //加边线
                String border = "";
                // Unsaved rows have no id and are matched in removeList by the binder's string
                // form; the removed style takes priority over the modified one.
                if (removeList.containsKey(infoid) || removeList.containsKey(dataBinder.toString())) {
                    border = "border-bottom: 1px solid #ECE9D8;text-decoration:line-through; font-style:oblique";
                } else {
                    if (modifiedList.containsKey(infoid)) {
                        border = "border-bottom: 1px solid #ECE9D8;color:#FF9933";
                    } else {
                        border = "border-bottom: 1px solid #ECE9D8";
                    }
                }
                Component c = null;
                if (bCreate) {
                    // Row numbers restart at 1 on each page because they come from the index
                    // within the fetched page.
                    Label itemCount = new Label(String.valueOf(i + 1));
                    Listcell lc2 = new Listcell();
                    lc2.appendChild(itemCount);
                    lc2.setHeight(ROW_HEIGHT);
                    lc2.setStyle(border);
                    row.appendChild(lc2);
                }
                //把where条件等于此id 并且此where条件等于true 就返回对应的style。
                String style2 = "";
                // Each where key in the style map costs one count query per row, restricted to
                // this id; styles of all matching keys and adapters are concatenated.
                if (Util.isNotNull(list.getRowstyle())) {
                    Iterator it = list.getStyleWhere().keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (getMainSrv().getRowCountByWhere(obj, "id=" + infoid + "" + " and " + Util.FormatSql(obj, key)) > 0) {
                            style2 += list.getStyleWhere().get(key);
                        }
                    }
                    it = list.getStyleClass().keySet().iterator();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // A new adapter instance is created by reflection for every row and key.
                        RowStyleAdapter adapter = (RowStyleAdapter) Class.forName(key).newInstance();
                        if (adapter.execute(row, getMainSrv(), obj)) {
                            style2 += list.getStyleClass().get(key);
                        }
                    }
                }
                //显示每列的内容
                for (int j = k; j < listheader.size(); ++j) {
                    Listcell lc2 = null;
                    TableListheader header = (TableListheader) listheader.get(j);
                    //列名
                    String colName = header.getData();
                    String format = header.getFormat();
                    String preclassname = header.getPreclass();
                    String input = header.getInput();
                    String applink = header.getApplink();
                    String linkstring = header.getLinkstring();
                    boolean linkreadonly = header.isLinkreadonly();
                    int maxlength = header.getMaxlength();
                    // "-" is the placeholder for headers without a column; later checks treat a
                    // value of "-" as empty, including a real value of "-".
                    String coldata = "-";
                    if (Util.isNotNull(colName)) {
                        if (Util.isNull(format)) {
                            coldata = getFieldValue(dataBinder, colName);
                        } else {
                            coldata = getFieldValue(dataBinder, colName, format);
                        }
                    }
                    lc2 = new Listcell();

                    // This style is replaced by the row's border style before the cell is
                    // appended.
                    lc2.setStyle("border-bottom: 1px solid #ECE9D8");
                    //先绑预输出类。
                    if (Util.isNotNull(preclassname)) {
                        PreClassAdapter adapter = null;
                        try {
                            // On a missing adapter class the header's preclass is cleared, so
                            // later rows fall through to the plain rendering branch and the
                            // message appears only once.
                            adapter = (PreClassAdapter) Class.forName(preclassname).newInstance();
                        }
                        catch (Exception e) {
                            Messagebox.show("界面表现客户化类：" + preclassname + " 不存在，请检查preclass参数是否正确！");
                            Label l = new Label(coldata);
                            lc2.appendChild(l);
                            header.setPreclass(null);
                        }
                        if (adapter != null) {
                            Component rsObj = adapter.execute(this, obj, colName, coldata);
                            lc2.appendChild(rsObj);
                            //判断是否是主键
                            if (j == k) {
                                rsObj.addEventListener("onClick", new ListCellClick());
                            } else {
                                if (Util.isNotNull(applink)) {
                                    rsObj.addEventListener("onClick", new AppCellClick(applink, colName, coldata.equals("-") ? null : coldata, linkstring, linkreadonly));
                                }
                            }
                        }
                    }
                    else {
                        //看输入形式
                        if (Util.isNotNull(input)) {
                            // Input cells carry their column name in the "colname" attribute for
                            // the change listeners; the longbox and doublebox branches parse
                            // coldata, so a formatted value that is not plain numeric throws.
                            if (input.equals("textbox")) {
                                Textbox tb = new Textbox();
                                tb.setAttribute("colname", colName);
                                tb.setWidth("90%");
                                tb.addEventListener("onChange", new InputboxChange());
                                tb.addEventListener("onFocus", new InputboxFocus());
                                tb.addEventListener("onBlur", new InputboxBlur());
                                tb.setStyle("border: 1px solid #C0C0C0");
                                if (!coldata.equals("-")) {
                                    tb.setValue(coldata);
                                }
                                lc2.appendChild(tb);
                            } else if (input.equals("longbox")) {
                                Longbox lb = new Longbox();
                                lb.setAttribute("colname", colName);
                                lb.setWidth("90%");
                                lb.addEventListener("onChange", new InputboxChange());
                                lb.addEventListener("onFocus", new InputboxFocus());
                                lb.addEventListener("onBlur", new InputboxBlur());
                                lb.setStyle("border: 1px solid #C0C0C0");
                                if (!coldata.equals("-")) {
                                    lb.setValue(Long.parseLong(coldata));
                                }
                                lc2.appendChild(lb);
                            } else if (input.equals("doublebox")) {
                                Doublebox db = new Doublebox();
                                db.setAttribute("colname", colName);
                                db.setWidth("90%");
                                db.addEventListener("onChange", new InputboxChange());
                                db.addEventListener("onFocus", new InputboxFocus());
                                db.addEventListener("onBlur", new InputboxBlur());
                                db.setStyle("border: 1px solid #C0C0C0");
                                if (!coldata.equals("-")) {
                                    db.setValue(Double.parseDouble(coldata));
                                }
                                lc2.appendChild(db);
                            } else {
                                Label l = new Label(coldata);
                                lc2.appendChild(l);
                            }
                        } else {
                            // The first column handled in this plain branch is shown as the bold,
                            // underlined key with the record click, even when an earlier column
                            // used an input or preclass.
                            if (first) {
                                first = false;
                                Label l = new Label(coldata);
                                //增加主键显示样式
                                l.setStyle("text-decoration: underline;font-weight: bold;");
                                l.addEventListener("onClick", new ListCellClick());
                                lc2.appendChild(l);
                            } else {
                                Label l = new Label();
                                // Truncates display text only, e.g. maxlength 5 and "abcdefgh"
                                // shows "abcde..." while the tooltip keeps the full text.
                                if (maxlength > 0) {
                                    if (coldata.length() > maxlength) {
                                        l.setValue(coldata.substring(0, maxlength) + "...");
                                    } else {
                                        l.setValue(coldata);
                                    }
                                } else {
                                    l.setValue(coldata);
                                }
                                l.setTooltiptext(coldata);
                                if (Util.isNotNull(applink)) {
                                    l.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                                    l.addEventListener("onClick", new AppCellClick(applink, colName, coldata.equals("-") ? null : coldata, linkstring, linkreadonly));
                                } else {
                                    l.setStyle(header.getStyle());
                                }
                                lc2.appendChild(l);
                            }
                        }
                    }
                    lc2.setHeight(ROW_HEIGHT);
                    lc2.setStyle(border);
                    row.appendChild(lc2);
                }
                if (Util.isNotNull(style2)) {
                    row.setStyle(style2);
                }
                list.appendChild(row);
                // Both click and double-click listeners are added to each data row; the filter row
                // has none.
                row.addEventListener("onDoubleClick", new ListRowDBClick());
                row.addEventListener("onClick", new ListRowClick());

                // In multiple mode, rows whose id is in selectedObjects are reselected, so checks
                // persist across pages.
                if (list.isMultiple()) {
                    if (selectedObjects.containsKey(infoid)) {
                        row.setSelected(true);
                    }
                }
                // Hook for subclasses, called after the row is filled and appended.
                initRowData(row, obj);
            }
            //如果是单选，选择第一条
            if (!isMultiple()) {
                //执行默认选择第一行
                if (defselect) {
                    //如果当前应该选择的记录在此页，则触发选择
                    if (curRec > from + 1 && curRec <= (curPage * pageSize) && curRec <= recordCount) {
                        // curRec is the 1-based record number, and its position on the page is
                        // also its item index because of the filter row, e.g. pageSize 10 and
                        // curRec 23 gives item 3; curRec 20 gives 0, mapped to 10.
                        int selIndex = curRec % pageSize;
                        if (selIndex == 0) {
                            selIndex = pageSize;
                        }

                        list.setSelectedIndex(selIndex);

                        Listitem li = list.getItemAtIndex(selIndex);
                        // 选中item
                        list.selectItem(li);
                        list.onSelect();
                        listRowClick(li);
                        // 显示编辑窗口
                        if (this.isEditshow() && !editpopup) {
                            showEditDialog();
                        }
                    } else {
                        // Otherwise the first data row (index 1) is selected and curRec moves to
                        // that record, e.g. page 3 with pageSize 10 sets curRec to 21.
                        list.setSelectedIndex(1);
                        Listitem li = list.getItemAtIndex(1);
                        // 选中item
                        list.selectItem(li);
                        list.onSelect();
                        listRowClick(li);
                        // 显示编辑窗口
                        if (this.isEditshow() && !editpopup) {
                            showEditDialog();
                        }
                        curRec = from + 1;
                    }
                }
            }
        } else {
            //如果结果记录数为0，去掉子表数据，一般用于主从表情况
            this.mainObject = Class.forName(mainObject.getClass().getName()).newInstance();
            refreshChildList();
        }
        this.setToBuildList(false);
        // The listbox page is made larger than pageSize so the filter row and a full data page fit
        // in one listbox page.
        list.setPageSize(pageSize + 10);

        // Multiple mode turns on the listbox's multi-select and checkmarks after the rows are
        // built.
        if (this.isMultiple()) {
            list.setMultiple(true);
            list.setCheckmark(true);
        }
    }

    /**
     * 自动生成空白记录
     * 重载了父类的方法
     *
     * @throws Exception
     */

    public void add() throws Exception {
        // The EDITONLY, LISTONLY and READONLY edit types and read-only lists all block adding.
        if (this.getEdittype().equals("EDITONLY") || this.getEdittype().equals("LISTONLY") || this.getEdittype().equals("READONLY") || isReadonlyList()) {
            Messagebox.show("列表数据是只读的，不能添加记录！");
            return;
        }
        // An open dialog for a binder that is not marked removed must pass validation before a new
        // row can replace it.
        if (!removeList.containsValue(this.getCurBinder()) && dialogWnd != null && dialogWnd.isVisible()) {
            try {
                dialogWnd.validateDialog();
            }
            catch (Exception e) {
                Messagebox.show("请完成数据完整性输入！");
                return;
            }
        }
        // addNew can veto the add; defaults are then applied before the row is built, so the new
        // row and its dialog show them.
        if (!addNew()) {
            return;
        }
        defaultValue();
        addListRow();
        showEditDialog();
    }

    public void save() throws Exception {
        if (isReadonlyList()) {
            Messagebox.show("数据集只读，不能进行保存操作！");
            return;
        }
        // After the parent saves, the rebuild flag is set and the current page reloads from the
        // server, which redraws rows from persisted data.
        super.save();
        setToBuildList(true);
        getResultList();
    }

    /**
     * 修改记录
     *
     */
    public void modify() throws Exception {
        // A record still marked ADDED keeps that status, so it is inserted rather than updated on
        // save.
        if (this.getObjStatus() != ADDED) {
            this.setObjStatus(MODIFIED);
        }

        // 得到选中的Item
        Listbox list = (Listbox) this.getFellow(mainList);
        Listitem li = list.getSelectedItem();
        if (li == null) {
            return;
        }
        AnnotateDataBinder dataBinder = (AnnotateDataBinder) li.getValue();

        Long curId;

        // Only a binder not already in modifiedList or addedList and having an id is recorded;
        // records without an id are not tracked here.
        if (this.getObjStatus() == MODIFIED) {
            if (!modifiedList.containsValue(dataBinder)) {
                if (!addedList.containsValue(dataBinder)) {
                    Object obj = dataBinder.get_beans().get(this.getMainTable().toLowerCase());
                    curId = (Long) Util.getValueFromObject(obj, "id");
                    if (curId != null) {
                        modifiedList.put(curId, dataBinder);
                    }
                }
            }
        }
        // The selected row is redrawn so that it shows the modified style.
        buildListRow();
    }

    public void remove() throws Exception {
        if (this.getEdittype().equals("EDITONLY") || this.getEdittype().equals("LISTONLY") || this.getEdittype().equals("READONLY") || isReadonlyList()) {
            Messagebox.show("列表数据是只读的，不能添加记录！");
            return;
        }
        if (!beforeRemove()) {
            return;
        }
        if (canRemove()) {
            // 主状态改成删除，只标记，不真正删除
            // 真正删除在确定保存按钮中实现删除处理
            this.setObjStatus(REMOVE);
            // 取得当前选中的并选中所有的行！
            Listbox list = (Listbox) this.getFellow(mainList);
            // The filter row has no binder value and is skipped.
            Set selitems = list.getSelectedItems();
            for (Iterator i = selitems.iterator(); i.hasNext();) {
                Listitem li = (Listitem) i.next();
                if (li.getValue() == null) {
                    continue;
                }
                //判断只读
                if (isReadonlyObject(li)) {
                    // The shown index counts the filter row, so it is the 1-based data row. Rows
                    // handled before a read-only row stay marked and the rest are left.
                    Messagebox.show("行[" + li.getIndex() + "]为只读数据，不能删除！");
                    break;
                }
                AnnotateDataBinder dataBinder = (AnnotateDataBinder) li.getValue();

                Long curId = null;
                // Marking is a toggle: removing an already marked binder unmarks it. Saved rows
                // are keyed by id and unsaved ones by the binder's string form.
                if (!removeList.containsValue(dataBinder)) {
                    Object obj = dataBinder.get_beans().get(this.getMainTable().toLowerCase());
                    curId = (Long) Util.getValueFromObject(obj, "id");
                    if (curId != null) {
                        removeList.put(curId, dataBinder);
                    } else {
                        //没有放入modifiedList或addedList里时要管干净。
                        removeList.put(dataBinder.toString(), dataBinder);
                    }
                    // 隐藏编辑窗口
                    if (dialogWnd != null) {
                        dialogWnd.setVisible(false);
                    }
                } else {
                    Object obj = dataBinder.get_beans().get(this.getMainTable().toLowerCase());
                    curId = (Long) Util.getValueFromObject(obj, "id");
                    if (curId != null) {
                        removeList.remove(curId);
                    } else {
                        //没有放入modifiedList或addedList里时要管干净。
                        removeList.remove(dataBinder.toString());
                    }

                }
            }
            // afterRemove runs only when canRemove allowed the marking.
            this.afterRemove();
        }
        // Rows are redrawn even when removal was refused, so the strike-through state always
        // matches removeList.
        buildListRow();
    }


    /**
     * Returns null and opens nothing when no dialog page is configured.
     */
    public Window popupDialog(Object obj) throws Exception {
        if (dialog != null) {
            return popupDialog(this, obj, dialog);
        }
        return null;
    }

    /**
     * The dialog is created as a child of this window, with the record under "mainObject" and the
     * owning window under "recWindow", and shown modally.
     */
    public Window popupDialog(RecWindow parentwin, Object obj, String dialog) throws Exception {
        Map args = new HashMap();
        args.put("mainObject", obj);
        args.put("recWindow", parentwin);
        Window win = (Window) Executions.createComponents(dialog, this, args);
        win.doModal();
        return win;
    }

    public void confirm() {
        this.setConfirm(true);
        this.onClose();
    }

    public void cancel() {
        this.setConfirm(false);
        this.onClose();
    }

    public void close() {
        this.setConfirm(false);
        this.onClose();
    }


    /**
     * Has the shape of a listener with an empty handler and isAsap true, but implements no
     * interface.
     */
    private class NullClick {
        private NullClick() {
        }

        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

    public String getTablename() {
        return tablename;
    }

    /**
     * Non-empty names are upper-cased and stored both as the main table and here; a null or empty
     * name is stored unchanged, which makes onCreate throw.
     */
    public void setTablename(String tablename) {
        if (Util.isNotNull(tablename)) {
            tablename = tablename.toUpperCase();
        }
        this.setMainTable(tablename);
        this.tablename = tablename;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isAutodata() {
        return autodata;
    }

    public void setAutodata(boolean autodata) {
        this.autodata = autodata;
    }

    public Map getParam() {
        return param;
    }

    /**
     * Replaces the constructor's map and accepts null, unlike the constructor, which always leaves
     * a map.
     */
    public void setParam(Map param) {
        this.param = param;
    }

}
