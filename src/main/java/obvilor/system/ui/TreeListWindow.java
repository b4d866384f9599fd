/*
 * Shows the records of a child table as a paged tree, building each cell from its column header's
 * settings, and records pending edits, deletions and additions in lists inherited from ListWindow.
 * onCreate finds the owner window and the relation that names the main table, then sets up the
 * table service and a blank template object. buildResultList draws the top-level rows of the
 * current page, and expand loads a node's children when the openNode listener sees it opened.
 * Clicks and selections go through listRowClick, which syncs mainObject, the current binder, the
 * record index and the edit dialog. modify, remove and addListRow fill modifiedList, removeList
 * and addedList, which buildResultList and buildListRow read to strike through or colour cells.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Doublebox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Longbox;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.ui.adapter.RowStyleAdapter;
import obvilor.system.ui.common.TreeList;
import obvilor.system.ui.common.TreeListheader;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tree-based list window. It relies on the inherited state of ListWindow (ownerWnd, mainSrv,
 * mainObject, paging fields, the pending-change maps and the dialog) and on a fellow component
 * with the id "treeList".
 */
public class TreeListWindow extends ListWindow {
    /**
     * Last item accepted by listRowClick. When dialog validation fails, listRowClick reselects
     * this item so the user stays on the record being edited.
     */
    private Treeitem curitem;   //当前选中行
    /**
     * Held as a single instance so that buildResultList and expand can remove it before adding it
     * again. Each rebuild therefore leaves exactly one onSelect registration instead of stacking a
     * new listener every time.
     */
    private final EventListener treeListSelect = new TreeListSelect();

    public TreeListWindow() {
    }

    /**
     * Must run before any list building, because it sets the main table, service and template
     * object that every other method reads. The owner is the fellow named by parentWnd when set,
     * otherwise the fellow "mainWnd".
     */
    public void onCreate() throws Exception {
        if (parentWnd != null) {
            ownerWnd = (RecWindow) getParent().getFellow(parentWnd);
        } else {
            ownerWnd = (RecWindow) getParent().getFellow("mainWnd");
        }

        // Without an owner the window cannot find its relation, so setup stops after the message
        // and the main table and service remain unset.
        if (ownerWnd == null) {
            try {
                Messagebox.show("数据列表子窗口[" + getId() +
                        "]初始化失败：获取父级窗口出错！");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        initToolbar();

        // The page size declared on the tree component drives the paging query in buildResultList
        // and the record-index arithmetic in listRowClick.
        pageSize = ((TreeList) getFellow("treeList")).getPageSize();

        // The relation is looked up first in the relation info for the owner app's main table,
        // keyed by this window's id. The flag turns false when the app, that relation info or the
        // keyed child relation is missing, which sends control to the owner window's own
        // childRelation map.
        boolean isGetParentRel = true;
        Ibsapps ibsapps = IBSServer.getIBSServer().getIbsappsinfo().get(ownerWnd.app);
        //先从ibsrelation中取子关系
        if(ibsapps!=null){
            RelationInfo relInfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(ibsapps.getMaintbname());
            Ibsrelation childRelation = relInfo == null ? null : relInfo.getChildRelation(getId());
            if( childRelation == null)
                isGetParentRel = false;
            else{
                setMainTable(childRelation.getChild().toUpperCase());
            }
        }else{
            isGetParentRel = false;
        }
        // Fallback path. If the owner's map also lacks an entry for this id, the method shows an
        // error and returns before mainSrv and mainObject are created.
        if(!isGetParentRel){
            HashMap childRels = ownerWnd.childRelation;
            Ibsrelation relation = null;
            if(childRels!=null){
                relation = (Ibsrelation) childRels.get(getId());
            }

            if (relation == null) {
                Messagebox.show("数据列表不存在或者与主表的关系[" + getId() + "]配置错误！");
                return;
            }
            setMainTable(relation.getChild().toUpperCase());
        }

        // The service and the template object both come from the main table's metadata. mainObject
        // starts as a fresh, empty instance of the mapped entity class and serves as the query
        // template for paging.
        TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        mainSrv = IBOSrvUtil.getSrv(tableInfo.getIbstables().getTablename());
        initMainSrv();
        mainObject = Class.forName(tableInfo.getIbstables().getClassname()).newInstance();

        // The outgoing and child relation maps of the main table are kept for the child lists.
        // They keep their inherited values when no relation info is registered for the table.
        RelationInfo relInfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(getMainTable().toUpperCase());
        if (relInfo != null) {
            outRelation = relInfo.getOutRelationInfo();
            childRelation = relInfo.getChildRelationInfo();
        }
    }

    /**
     * 根据主表信息生成数据列表，并把数据装入表格
     */
    protected void buildResultList() throws Exception {
        // Each rebuild puts the window back into READ status and hides the edit dialog, so no
        // stale record is shown while the rows are replaced.
        setObjStatus(READ);
        if (dialogWnd != null) {
            dialogWnd.setVisible(false);
        }
        TreeList treeList = (TreeList) getFellow("treeList");
        List cols = treeList.getTreecols().getChildren();

        // Detaching the old Treechildren drops every top-level row and its loaded subtree, so the
        // page is always rebuilt from scratch.
        if (treeList.getTreechildren() != null) {
            treeList.getTreechildren().detach();
        }

        String normalStyle = "border-bottom: 1px solid #ECE9D8";
        //处理表头数据格式，如果使用多表间关系，重新拼出表头的名称。
        for (int c = 0; c < cols.size(); c++) {

            // Header titles are filled in only for columns that have a data field but no label.
            // Labels set explicitly in the page, and label-only columns, are left as they are.
            TreeListheader header = (TreeListheader) cols.get(c);
            String colName = header.getData();
            String colTitle = header.getLabel();
            if (Util.isNull(colName) || Util.isNotNull(colTitle)) {
                continue;
            }
            TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
            // A dotted field names an outgoing relation and a column of the related table. For
            // "dept.name", relName is "dept", colName becomes "name", and the title comes from the
            // metadata of that relation's child table; any missing link leaves the label
            // unchanged.
            if (colName.indexOf(".") > 0) {
                String relName = colName.substring(0, colName.indexOf("."));
                colName = colName.substring(colName.indexOf(".") + 1);
                Ibsrelation outRel = (Ibsrelation) tableInfo.getOutRelationInfo().get(relName);
                if (outRel != null) {
                    String dist_table = outRel.getChild();
                    TableInfo outtableInfo = IBSServer.getIBSServer().getTableInfo(dist_table);
                    if (outtableInfo != null) {
                        Ibstablecols tableCols = outtableInfo.getIbstablecols(colName);
                        if (tableCols != null) {
                            header.setLabel(tableCols.getTitle());
                        }
                    }
                }
            } else {
                Ibstablecols tableCols = tableInfo.getIbstablecols(colName);
                if (tableCols != null) {
                    header.setLabel(tableCols.getTitle());
                }
            }
        }


        // With no records, the else branch replaces mainObject with a new blank instance of the
        // same class and refreshes the child lists, so they do not keep showing data of an earlier
        // record.
        if (recordCount > 0) {
            int rc = ( (curPage - 1) * pageSize) + pageSize;
            if (rc > recordCount) {
                rc = recordCount;
            }
            // The row count requested is the smaller of pageSize and recordCount. For example, 7
            // records with a page size of 20 request 7 rows of page 1, while 45 records request 20
            // rows of the current page.
            List recList = getMainSrv().getListWithPaging(mainObject,
                    Util.FormatSql(mainObject, getQueryString()),
                    curPage,
                    recordCount > pageSize ? pageSize : recordCount);
            // Remembers the first row built so that it can be auto-selected once the whole page
            // exists.
            Treeitem treeitem=null;
            Treechildren children = new Treechildren();
            treeList.appendChild(children);
            for (int i = 0; i < recList.size(); i++) {
                Object obj = recList.get(i);
                // Each row gets its own binder stored as the Treeitem value. Other methods get the
                // entity back through get_beans, keyed by the lower-cased main table name.
                AnnotateDataBinder binder = new AnnotateDataBinder();
                bandRowData(binder, obj);

                Treeitem row = new Treeitem();

                if(i==0)
                   treeitem = row;
                children.appendChild(row);
                row.setValue(binder);

                // The row id is the key used by the row-style count queries and by removeList,
                // modifiedList and selectedObjects.
                Long id = (Long)Util.getValueFromObject(obj, "id");
                String rowStyle = "";
                // Row styles apply only when the tree declares a rowstyle. Each style condition
                // runs one count query limited to this row's id, and each matching style string is
                // appended in the map's iteration order.
                if(Util.isNotNull(treeList.getRowstyle()) ){
                    Set set = treeList.getStyleWhere().keySet();
                    Iterator iterator = set.iterator();
                    while(iterator.hasNext()){
                        String styleWhere = (String)iterator.next();
                        if(getMainSrv().getRowCountByWhere(obj, "id="+id +" and "+ Util.FormatSql(obj,styleWhere))>0)
                        {
                            rowStyle += (String)treeList.getStyleWhere().get(styleWhere);
                        }
                    }
                    // Style-class entries are instantiated once per row and asked whether the row
                    // qualifies. Each class that returns true appends its mapped style.
                    set = treeList.getStyleClass().keySet();
                    iterator = set.iterator();
                    while(iterator.hasNext()){
                        String styleClass = (String) iterator.next();
                        RowStyleAdapter stargs =
                        (RowStyleAdapter) Class.forName(styleClass).newInstance();
                        if(stargs.execute(row,getMainSrv(),obj))
                        {
                           rowStyle += (String)treeList.getStyleClass().get(styleClass);
                        }
                    }
                }

                // One Treecell is built per header, in header order, so cell positions line up
                // with the columns.
                Treerow treerow = new Treerow();
                row.appendChild(treerow);
                for (int c = 0; c < cols.size(); c++) {
                    TreeListheader col = (TreeListheader) cols.get(c);
                    String fieldName = col.getData();
                    String fieldFormat = col.getFormat();
                    String cellType    = col.getPreclass();
                    String userControl = col.getInput();
                    String applink     = col.getApplink();
                    String linkstring  = col.getLinkstring();
                    boolean linkreadonly = col.isLinkreadonly();
                    int maxLength  = col.getMaxlength();
                    // "-" stands for "no value". Input boxes leave it out, and link listeners
                    // receive null in its place.
                    String value = "-";
                    if (Util.isNotNull(fieldName)) {
                        if (Util.isNull(fieldFormat)) {
                            value = getFieldValue(binder, fieldName);
                        } else {
                            value = getFieldValue(binder, fieldName, fieldFormat);
                        }
                    }
                    // Cell content is chosen in a fixed order: a preclass adapter, then an input
                    // control, then the first-column link label, then a plain label.
                    Treecell cell = new Treecell();

                    if (Util.isNotNull(cellType)) {
                        PreClassAdapter rt = null;
                        try {
                            rt = (PreClassAdapter) Class.forName(cellType).newInstance();
                        } catch (Exception e) {
                            // If the adapter class cannot be created, the cell falls back to a
                            // plain label. Clearing preclass on the header stops later rows and
                            // later rebuilds from trying the same class again.
                            Messagebox.show("界面表现客户化类：" +
                                    cellType +
                                    " 不存在，请检查preclass参数是否正确！");
                            cell.appendChild(new Label(value));
                            col.setPreclass(null);
                        }
                        if (rt != null) {
                            Component label = rt.execute(this, obj, fieldName, value);
                            cell.appendChild(label);
                            // The component returned by the adapter gets the row-opening click in
                            // the first column, or the app-link click in other columns when
                            // applink is set.
                            if (c == 0) {
                                label.addEventListener( "onClick", new ListCellClick());
                            } else if (Util.isNotNull(applink)) {
                                label.addEventListener("onClick", new AppCellClick(applink,
                                                                                   fieldName,
                                                                                   value.equals("-") ? null : value,
                                                                                   linkstring,
                                                                                   linkreadonly));
                            }
                        }
                    } else if (Util.isNotNull(userControl)) {
                        // Each input control carries a "colname" attribute naming its field and
                        // shares the change, focus and blur listeners, so edits can be routed back
                        // to the field.
                        if (userControl.equals("textbox")) {
                            Textbox textbox = new Textbox();
                            textbox.setAttribute("colname", fieldName);
                            textbox.setWidth("100%");
                            textbox.addEventListener( "onChange", new InputboxChange());
                            textbox.addEventListener("onFocus", new InputboxFocus());
                            textbox.addEventListener("onBlur", new InputboxBlur());
                            textbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-"))
                                textbox.setValue(value);
                            cell.appendChild(textbox);
                        } else if (userControl.equals("longbox")) {
                            Longbox lbox = new Longbox();
                            lbox.setAttribute("colname", fieldName);
                            lbox.setWidth("100%");
                            lbox.addEventListener( "onChange", new InputboxChange());
                            lbox.addEventListener("onFocus", new InputboxFocus());
                            lbox.addEventListener("onBlur", new InputboxBlur());
                            lbox.setStyle("border: 1px solid #C0C0C0");
                            // The displayed text is parsed into the box's numeric type. For
                            // example, "12" becomes 12L here and "3.5" becomes 3.5 in the
                            // doublebox branch.
                            if (!value.equals("-"))
                                lbox.setValue(Long.parseLong(value));

                            cell.appendChild(lbox);
                        } else if (userControl.equals("doublebox")) {
                            Doublebox dbox = new Doublebox();
                            dbox.setAttribute("colname", fieldName);
                            dbox.setWidth("100%");
                            dbox.addEventListener( "onChange", new InputboxChange());
                            dbox.addEventListener("onFocus", new InputboxFocus());
                            dbox.addEventListener("onBlur", new InputboxBlur());
                            dbox.setStyle("border: 1px solid #C0C0C0");
                            if (!value.equals("-"))
                                dbox.setValue(Double.parseDouble(value));
                            cell.appendChild(dbox);
                        } else {
                            // Any other input value renders read-only text, styled as a link when
                            // applink is set.
                            Label label = new Label(value);

                            if(Util.isNotNull(applink)) {
                                label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                                label.addEventListener("onClick", new AppCellClick(applink,
                                        fieldName,
                                        value.equals("-") ? null : value,
                                        linkstring,
                                        linkreadonly));
                            }
                            else {
                                label.setStyle(col.getStyle());
                            }
                            cell.appendChild(label);
                        }
                    } else if (c == 0) {
                        Label label = new Label(value);
                        label.setStyle("text-decoration: underline;font-weight: bold;");
                        label.addEventListener("onClick", new ListCellClick());
                        cell.appendChild(label);
                    } else {
                        Label label = new Label();

                        // Long values are cut to maxLength characters plus "...", while the
                        // tooltip keeps the full text. With maxLength 5, "abcdefgh" shows
                        // "abcde...". A maxLength of 0 or less disables the cut.
                        if (maxLength > 0) {
                            if (value.length() > maxLength) {
                                label.setValue(value.substring(0, maxLength) +
                                        "...");
                            } else {
                                label.setValue(value);
                            }
                        } else {
                            label.setValue(value);
                        }
                        label.setTooltiptext(value);

                        if(Util.isNotNull(applink)) {
                            label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                            label.addEventListener("onClick", new AppCellClick(applink,
                                                                               fieldName,
                                                                               value.equals("-") ? null : value,
                                                                               linkstring,
                                                                               linkreadonly));
                        }
                        else {
                            label.setStyle(col.getStyle());
                        }
                        cell.appendChild(label);
                    }
                    cell.setHeight("17px");

                    // Rows with an id are matched by id, and unsaved rows by the binder's string
                    // form. Pending removal wins over modification, giving strike-through italics
                    // before the orange modified colour.
                    if (removeList.containsKey(id) ||
                        removeList.containsKey(binder.toString())) {
                        cell.setStyle("border-bottom: 1px solid #ECE9D8;" +
                                "text-decoration:line-through; font-style:oblique");
                    } else if (modifiedList.containsKey(id) ||
                               modifiedList.containsKey(binder.toString())) {
                        cell.setStyle("border-bottom: 1px solid #ECE9D8;color:#FF9933");
                    } else {
                        cell.setStyle(normalStyle);
                    }

                    treerow.appendChild(cell);
                }
                // Child detection: an entity with a getHaschild method decides through that string
                // flag, and otherwise a count query runs the tree's childrel condition formatted
                // against this row.
                Method m = null;
                try {
                    m = obj.getClass().getMethod("getHaschild");
                }
                catch (Exception e){
                    // 没有haschild字段
                }
                // A row with children gets an empty Treechildren placeholder so the tree shows an
                // expand toggle, and the openNode listener fills it when opened. With openchild
                // set, the row is opened and expanded right away, and expand recurses into deeper
                // levels.
                if(m==null){
                    if (getMainSrv().getRowCountByWhere(obj, Util.FormatSql(obj,treeList.getChildrel())) > 0) {
                        row.setOpen(false);
                        row.appendChild(new Treechildren());
                        row.addEventListener("onOpen", new openNode());
                        if(treeList.isOpenchild()){
                            row.setOpen(true);
                            expand(row);
                        }
                    }
                }else {
                    String haschild = (String)obj.getClass().getMethod("getHaschild").invoke(obj);
                    if(Util.getBoolean(haschild)) {
                        row.setOpen(false);
                        row.appendChild(new Treechildren());
                        row.addEventListener("onOpen", new openNode());
                        if(treeList.isOpenchild()){
                            row.setOpen(true);
                            expand(row);
                        }
                    }
                }
                // The row style is put on the Treerow after all cells exist, so cell styles and
                // the row style both apply.
                if(Util.isNotNull(rowStyle))
                   treerow.setStyle(rowStyle);
                row.addEventListener("onDoubleClick", new TreeListDBClick());
                // In multiple mode, rows whose id is already in selectedObjects are reselected,
                // which keeps selections made on other pages.
                if (treeList.isMultiple()&&selectedObjects.containsKey(id)) {
                    row.setSelected(true);
                }
            }
            // Selecting the first row and running listRowClick makes mainObject, the current
            // record and the child lists follow that row. The dialog opens only when editshow is
            // on and editing is not set to pop up.
            if (treeitem != null) {
                treeList.setSelectedItem(treeitem);
                listRowClick();
                refreshChildList();
                if (isEditshow() && !editpopup) {
                    showEditDialog();
                }
            }

        } else {
            mainObject = Class.forName(mainObject.getClass().getName()).newInstance();
            refreshChildList();
        }
        // Clears the rebuild flag once the list matches the current query.
        setToBuildList(false);
        if (isMultiple()) {
            treeList.setMultiple(true);
            treeList.setCheckmark(true);
        }

        // Removing before adding keeps one onSelect listener no matter how often the list is
        // rebuilt.
        treeList.removeEventListener("onSelect", treeListSelect);
        treeList.addEventListener("onSelect", treeListSelect);
    }

    /**
     * Loads the children of one node. It clears the node's Treechildren, queries the base DAO with
     * the node entity's class and the tree's childrel condition formatted against that entity, and
     * builds rows the same way as buildResultList. It skips paging, pending-change colouring and
     * selection restoring, and reads field values straight from the entity instead of the binder.
     */
    public void expand(Treeitem item)throws Exception{
        TreeList treeList = (TreeList) item.getTree();
        List cols = treeList.getTreecols().getChildren();

        Treechildren treechildren = item.getTreechildren();
        // Clearing first means reopening a node reloads fresh children instead of appending
        // duplicates.
        if(treechildren!=null&&treechildren.getChildren().size()>0){
           treechildren.getChildren().clear();
        }

        String normalStyle = "border-bottom: 1px solid #ECE9D8";
        // The parent entity both supplies the values for the childrel condition and fixes which
        // entity class is queried, so children share the parent's class.
        Object arg = getObjectFromListbox(item,null);
        List recList = IBSServer.getIBSServer().getBaseDao().findWithQuery(arg.getClass(),
                Util.FormatSql(arg, treeList.getChildrel()));
        // This is the placeholder added when the node was marked as having children. expand
        // expects it to exist.
        Treechildren children = item.getTreechildren();
        for (int i = 0; i < recList.size(); i++) {
            Object obj = recList.get(i);
            AnnotateDataBinder binder = new AnnotateDataBinder();
            bandRowData(binder, obj);

            Treeitem row = new Treeitem();

            children.appendChild(row);
            row.setValue(binder);

            String rowStyle = "";
            if(Util.isNotNull(treeList.getRowstyle()) ){
                Set set = treeList.getStyleWhere().keySet();
                Iterator iterator = set.iterator();
                while(iterator.hasNext()){
                    // The id is read inside the loop, so each style condition repeats the lookup
                    // for the same row.
                    Long id = (Long)Util.getValueFromObject(obj, "id");
                    String styleWhere = (String)iterator.next();
                    if(getMainSrv().getRowCountByWhere(obj, "id="+id +" and "+ Util.FormatSql(obj,styleWhere))>0)
                    {

                        rowStyle += (String)treeList.getStyleWhere().get(styleWhere);
                    }
                }
                set = treeList.getStyleClass().keySet();
                iterator = set.iterator();
                while(iterator.hasNext()){
                    String styleClass = (String) iterator.next();
                    RowStyleAdapter stargs =
                    (RowStyleAdapter) Class.forName(styleClass).newInstance();
                    if(stargs.execute(row,getMainSrv(),obj))
                    {

                        rowStyle += (String)treeList.getStyleClass().get(styleClass);
                    }
                }
            }

            Treerow treerow = new Treerow();
            row.appendChild(treerow);
            for (int c = 0; c < cols.size(); c++) {
                TreeListheader col = (TreeListheader) cols.get(c);
                String fieldName = col.getData();
                String fieldFormat = col.getFormat();
                String cellType    = col.getPreclass();
                String userControl = col.getInput();
                 String applink     = col.getApplink();
                String linkstring  = col.getLinkstring();
                boolean linkreadonly=col.isLinkreadonly();
                int maxLength  = col.getMaxlength();
                String value = "-";
                // Unlike buildResultList, fieldName is not checked for emptiness, so every child
                // cell asks for a value.
                if (Util.isNull(fieldFormat)) {
                    value = getFieldValue(obj, fieldName);
                } else {
                    value = getFieldValue(obj, fieldName, fieldFormat);
                }
                Treecell cell = new Treecell();

                if (Util.isNotNull(cellType)) {
                    PreClassAdapter rt = null;
                    try {
                        rt = (PreClassAdapter) Class.forName(cellType).newInstance();
                    } catch (Exception e) {
                        Messagebox.show("界面表现客户化类：" +
                                cellType +
                                " 不存在，请检查preclass参数是否正确！");
                        cell.appendChild(new Label(value));
                        col.setPreclass(null);
                    }
                    if (rt != null) {
                        Component label = rt.execute(this, obj, fieldName, value);
                        cell.appendChild(label);
                        if (c == 0) {
                            label.addEventListener( "onClick", new ListCellClick());
                        } else if (Util.isNotNull(applink)) {
                            label.addEventListener("onClick", new AppCellClick(applink,
                                                                               fieldName,
                                                                               value.equals("-") ? null : value,
                                                                               linkstring,
                                                                               linkreadonly));
                        }
                    }
                } else if (Util.isNotNull(userControl)) {
                    if (userControl.equals("textbox")) {
                        Textbox textbox = new Textbox();
                        textbox.setAttribute("colname", fieldName);
                        textbox.setWidth("100%");
                        textbox.addEventListener( "onChange", new InputboxChange());
                        textbox.addEventListener("onFocus", new InputboxFocus());
                        textbox.addEventListener("onBlur", new InputboxBlur());
                        textbox.setStyle("border: 1px solid #C0C0C0");
                        if (!value.equals("-"))
                            textbox.setValue(value);
                        cell.appendChild(textbox);
                    } else if (userControl.equals("longbox")) {
                        Longbox lbox = new Longbox();
                        lbox.setAttribute("colname", fieldName);
                        lbox.setWidth("100%");
                        lbox.addEventListener( "onChange", new InputboxChange());
                        lbox.addEventListener("onFocus", new InputboxFocus());
                        lbox.addEventListener("onBlur", new InputboxBlur());
                        lbox.setStyle("border: 1px solid #C0C0C0");
                        if (!value.equals("-"))
                            lbox.setValue(Long.parseLong(value));

                        cell.appendChild(lbox);
                    } else if (userControl.equals("doublebox")) {
                        Doublebox dbox = new Doublebox();
                        dbox.setAttribute("colname", fieldName);
                        dbox.setWidth("100%");
                        dbox.addEventListener( "onChange", new InputboxChange());
                        dbox.addEventListener("onFocus", new InputboxFocus());
                        dbox.addEventListener("onBlur", new InputboxBlur());
                        dbox.setStyle("border: 1px solid #C0C0C0");
                        if (!value.equals("-"))
                            dbox.setValue(Double.parseDouble(value));
                        cell.appendChild(dbox);
                    } else {
                        Label label = new Label(value);

                        if(Util.isNotNull(applink)) {
                             label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                            label.addEventListener("onClick", new AppCellClick(applink,
                                    fieldName,
                                    value.equals("-") ? null : value,
                                    linkstring,
                                    linkreadonly));
                        }
                        else {
                            label.setStyle(col.getStyle());
                        }
                        cell.appendChild(label);
                    }
                } else if (c == 0) {
                    Label label = new Label(value);
                    label.setStyle("text-decoration: underline;font-weight: bold;");
                    label.addEventListener("onClick", new ListCellClick());
                    cell.appendChild(label);
                } else {
                    Label label = new Label();

                    if (maxLength > 0) {
                        if (value.length() > maxLength) {
                            label.setValue(value.substring(0, maxLength) +
                                    "...");
                        } else {
                            label.setValue(value);
                        }
                    } else {
                        label.setValue(value);
                    }
                    label.setTooltiptext(value);

                    if(Util.isNotNull(applink)) {
                        label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
                        label.addEventListener("onClick", new AppCellClick(applink,
                                fieldName,
                                value.equals("-") ? null : value,
                                linkstring,
                                linkreadonly));
                    }
                    else {
                        label.setStyle(col.getStyle());
                    }
                    cell.appendChild(label);
                }
                cell.setHeight("17px");

                // Child cells always use the plain style, because pending-change marking is not
                // applied at this level.
                cell.setStyle(normalStyle);

                treerow.appendChild(cell);
            }
            Method m = null;
            try {
                m = obj.getClass().getMethod("getHaschild");
            }
            catch (Exception e){
                // 没有haschild字段
            }
            // Same child test as for top-level rows. With openchild set, expand calls itself for
            // each child that has children, so opening a node loads its whole subtree.
            if(m==null){
                if (getMainSrv().getRowCountByWhere(obj, Util.FormatSql(obj,treeList.getChildrel())) > 0) {
                    row.setOpen(false);
                    row.appendChild(new Treechildren());
                    row.addEventListener("onOpen", new openNode());
                    if(treeList.isOpenchild()){
                        row.setOpen(true);
                        expand(row);
                    }
                }
            }else {
                String haschild = (String)obj.getClass().getMethod("getHaschild").invoke(obj);
                if(Util.getBoolean(haschild)) {
                    row.setOpen(false);
                    row.appendChild(new Treechildren());
                    row.addEventListener("onOpen", new openNode());
                    if(treeList.isOpenchild()){
                        row.setOpen(true);
                        expand(row);
                    }
                }
            }
            if(Util.isNotNull(rowStyle))
                treerow.setStyle(rowStyle);
            row.addEventListener("onDoubleClick", new TreeListDBClick());
        }
        // Re-registers the shared select listener once, as in buildResultList.
        treeList.removeEventListener("onSelect", treeListSelect);
        treeList.addEventListener("onSelect", treeListSelect);
    }


    /**
     * 为选中的行重新画列表行。
     */
    public void buildListRow() throws Exception {
        // Redraws the selected rows in place after modify or remove, reading each row's entity
        // again and rebuilding its cells. Clearing the item's children removes the old Treerow and
        // any loaded subtree, and the child placeholder is then added again. Cells here skip
        // applink, maxLength and tooltips.
        TreeList treeList = (TreeList) getFellow("treeList");
        if(treeList.getSelectedCount()<=0)
            return ;
        Set set = treeList.getSelectedItems();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){

            Treeitem item = (Treeitem) iterator.next();
            // Items without a binder carry no entity and are skipped.
            if(item.getValue()==null) continue;
            AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
            Object obj = getObjectFromListbox(item, null);
            Long id = (Long)Util.getValueFromObject(obj, "id");
            // Removes both the Treerow and any Treechildren, so an open node loses its loaded
            // children until it is expanded again.
            item.getChildren().clear();
            List cols = treeList.getTreecols().getChildren();
            String rowStyle = "";
            if(Util.isNotNull(treeList.getRowstyle()) ){
                Set set2 = treeList.getStyleWhere().keySet();
                Iterator iterator2 = set2.iterator();
                while(iterator2.hasNext()){
                    String styleWhere = (String)iterator2.next();
                    if(getMainSrv().getRowCountByWhere(obj, "id="+id +" and "+ Util.FormatSql(obj,styleWhere))>0)
                    {
                        rowStyle += (String)treeList.getStyleWhere().get(styleWhere);
                    }
                }
                set2 = treeList.getStyleClass().keySet();
                iterator2 = set2.iterator();
                while(iterator2.hasNext()){
                    String styleClass = (String) iterator2.next();
                    RowStyleAdapter stargs =
                    (RowStyleAdapter) Class.forName(styleClass).newInstance();
                    if(stargs.execute(item,getMainSrv(),obj))
                    {
                        rowStyle += (String)treeList.getStyleClass().get(styleClass);
                    }
                }
            }
            Treerow treerow = new Treerow();
            item.appendChild(treerow);
            for (int c = 0; c < cols.size(); c++) {
                TreeListheader col = (TreeListheader) cols.get(c);
                String fieldName = col.getData();
                String fieldFormat = col.getFormat();
                String cellType    = col.getPreclass();
                String userControl = col.getInput();

                String value = "-";
                if (Util.isNotNull(fieldName)) {
                    if (Util.isNull(fieldFormat)) {
                        value = getFieldValue(obj, fieldName);
                    } else {
                        value = getFieldValue(obj, fieldName, fieldFormat);
                    }
                }
                Treecell cell = new Treecell();

                if (Util.isNotNull(cellType)) {
                    PreClassAdapter rt = null;
                    try {
                        rt = (PreClassAdapter) Class.forName(cellType).newInstance();
                    } catch (Exception e) {
                        Messagebox.show("界面表现客户化类：" +
                                cellType +
                                " 不存在，请检查preclass参数是否正确！");
                        cell.appendChild(new Label(value));
                        col.setPreclass(null);
                    }
                    if (rt != null) {
                        Component label = rt.execute(this, obj, fieldName, value);
                        cell.appendChild(label);
                        if (c == 0) {
                            label.addEventListener( "onClick", new ListCellClick());
                        }
                    }
                } else if (Util.isNotNull(userControl)) {
                    if (userControl.equals("textbox")) {
                        Textbox textbox = new Textbox();
                        textbox.setAttribute("colname", fieldName);
                        textbox.setWidth("100%");
                        textbox.addEventListener( "onChange", new InputboxChange());
                        textbox.addEventListener("onFocus", new InputboxFocus());
                        textbox.addEventListener("onBlur", new InputboxBlur());
                        textbox.setStyle("border: 1px solid #C0C0C0");
                        if (!value.equals("-"))
                            textbox.setValue(value);
                        cell.appendChild(textbox);
                    } else if (userControl.equals("longbox")) {
                        Longbox lbox = new Longbox();
                        lbox.setAttribute("colname", fieldName);
                        lbox.setWidth("100%");
                        lbox.addEventListener("onChange", new InputboxChange());
                        lbox.addEventListener("onFocus", new InputboxFocus());
                        lbox.addEventListener("onBlur", new InputboxBlur());
                        lbox.setStyle("border: 1px solid #C0C0C0");
                        if (!value.equals("-"))
                            lbox.setValue(Long.parseLong(value));

                        cell.appendChild(lbox);
                    } else if (userControl.equals("doublebox")) {
                        Doublebox dbox = new Doublebox();
                        dbox.setAttribute("colname", fieldName);
                        dbox.setWidth("100%");
                        dbox.addEventListener( "onChange", new InputboxChange());
                        dbox.addEventListener("onFocus", new InputboxFocus());
                        dbox.addEventListener("onBlur", new InputboxBlur());
                        dbox.setStyle("border: 1px solid #C0C0C0");
                        if (!value.equals("-"))
                            dbox.setValue(Double.parseDouble(value));
                        cell.appendChild(dbox);
                    } else {
                        cell.appendChild(new Label(value));
                    }
                } else if (c == 0) {
                    Label label = new Label(value);
                    // In redrawn rows the first column is underlined but not bold, unlike freshly
                    // built rows.
                    label.setStyle("text-decoration: underline;");
                    label.addEventListener("onClick", new ListCellClick());
                    cell.appendChild(label);
                } else {
                    cell.appendChild(new Label(value));
                }
                cell.setHeight("17px");
                // Re-applies the pending-change marking, so toggling removal or editing a row
                // shows up immediately.
                if (removeList.containsKey(id) ||
                    removeList.containsKey(binder.toString())) {
                    cell.setStyle("border-bottom: 1px solid #ECE9D8;" +
                            "text-decoration:line-through; font-style:oblique");
                } else if (modifiedList.containsKey(id) ||
                           modifiedList.containsKey(binder.toString())) {
                    cell.setStyle("border-bottom: 1px solid #ECE9D8;color:#FF9933");

                } else {
                    cell.setStyle("border-bottom: 1px solid #ECE9D8");
                }

                treerow.appendChild(cell);
            }
            Method m = null;
            try {
                m = obj.getClass().getMethod("getHaschild");
            }
            catch (Exception e){
                // 没有haschild字段
            }
            // Same child detection as in buildResultList, applied to the redrawn item.
            if(m==null){
                if (getMainSrv().getRowCountByWhere(obj, Util.FormatSql(obj,treeList.getChildrel())) > 0) {
                    item.setOpen(false);
                    item.appendChild(new Treechildren());
                    item.addEventListener("onOpen", new openNode());
                    if(treeList.isOpenchild()){
                        item.setOpen(true);
                        expand(item);
                    }
                }
            }else {
                String haschild = (String)obj.getClass().getMethod("getHaschild").invoke(obj);
                if(Util.getBoolean(haschild)) {
                    item.setOpen(false);
                    item.appendChild(new Treechildren());
                    item.addEventListener("onOpen", new openNode());
                    if(treeList.isOpenchild()){
                        item.setOpen(true);
                        expand(item);
                    }
                }
            }
            if(Util.isNotNull(rowStyle))
                treerow.setStyle(rowStyle);
        }
    }

    /**
     * Syncs window state with the selected item. It takes mainObject and the current binder from
     * the item's binder, computes the record index, updates paging navigation, guards the dialog,
     * then calls the row hook, remembers the item and refreshes child lists.
     */
    public void listRowClick() throws Exception {
        TreeList treeList = (TreeList) getFellow("treeList");
        Treeitem item = treeList.getSelectedItem();
        if (item == null) {
            return;
        }
        AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
        if (binder != null) {
            mainObject = binder.get_beans().get(getMainTable().toLowerCase());
            setCurBinder(binder);
        }
        // The index counts the item's position among its siblings plus the page offset. Page 3
        // with a page size of 20 and sibling index 4 gives 44. For a nested item, the position is
        // among its own siblings.
        int selectedRecord = item.getParent().getChildren().indexOf(item) + (getCurPage() - 1) * getPageSize();
        setCurRec(selectedRecord);
        updatePageNav();

        // In the edit modes listed, a visible dialog holding an added or modified record is
        // validated first, unless the current binder is pending removal. A failure reselects the
        // previous item and aborts, so the record switch is refused.
        String editmode = getEdittype();
        if (editmode == null || editmode.equals("EDITONLY") ||
            editmode.equals("EDIT") || editmode.equals("READONLY")) {
            //先验证Dialog内的数据合法性，如果验证不合法不能切换记录
            if(getCurBinder()!=null&&!removeList.containsValue(getCurBinder())){
                if (dialogWnd != null && dialogWnd.isVisible() &&
                    ( (dialogWnd.getObjStatus() == ADDED) ||
                     (dialogWnd.getObjStatus() == MODIFIED))) {
                    try {
                        dialogWnd.validateDialog();
                    } catch (Exception e) {
                       if(getCuritem()!=null) treeList.setSelectedItem(getCuritem());
                        Messagebox.show("请完成数据完整性输入:"+e.getMessage());
                        return;
                    }
                }
            }
            // In single selection, a dialog that is already visible is refreshed to show the newly
            // selected record.
            if (!treeList.isMultiple() && dialogWnd != null && dialogWnd.isVisible()) {
                showEditDialog(false);
            }
        }
        onRowSelected(item);
        setCuritem(item);
        refreshChildList();
    }

    /**
     * Opens the edit dialog only in single selection and only when no dialog is showing, so a
     * double-click never reloads an open dialog.
     */
    public void listRowDBClick() throws Exception {
        TreeList treeList = (TreeList) getFellow("treeList");
        if (treeList.getSelectedItem() == null) {
            return;
        }
        String editmode = getEdittype();
        if (editmode == null || editmode.equals("EDITONLY") ||
            editmode.equals("EDIT") || editmode.equals("READONLY")) {
            if (!treeList.isMultiple() &&
                (dialogWnd == null || !dialogWnd.isVisible())) {
                showEditDialog();
            }
        }
    }

    /**
     * A first-column click selects the row, syncs state and opens the dialog like a double-click.
     * In multiple mode it does nothing, so checkbox selection is left alone.
     */
    public void listCellClick(Treeitem item) throws Exception {
        TreeList treeList = (TreeList) getFellow("treeList");
        if (!treeList.isMultiple()) {
            treeList.selectItem(item);
            listRowClick();
            listRowDBClick();
        }
    }

    /**
     * After syncing the selection, this opens the application named by applink, looked up by its
     * upper-cased key, and passes the field name, value, link string and read-only flag. It
     * returns early when any of value, field name or applink is empty, which covers "-" values
     * turned into null.
     */
    public void appCellClick(Treeitem item,
                             String applink,
                             String fieldname,
                             String fieldvalue,
                             String linkstring,
                             boolean linkreadonly) throws Exception {
          TreeList treeList = (TreeList) getFellow("treeList");
        if (!treeList.isMultiple()) {
            treeList.selectItem(item);
            listRowClick();
            if (Util.isNull(fieldvalue) ||
                    Util.isNull(fieldname) ||
                    Util.isNull(applink) )
                return;
            Ibsapps app = IBSServer.getIBSServer().getIbsappsinfo().get(applink.toUpperCase());
            Map args = new HashMap();
            args.put("app",app);
            args.put("fieldid",fieldname);
            args.put("fieldvalue",fieldvalue);
            args.put("linkstring",linkstring);
            args.put("linkreadonly",linkreadonly);
            super.applink(args);
        }
    }


    /**
     * 根据编辑状态规则显示数据编辑窗口。
     * @param isAutoshow boolean
     */
    public void showEditDialog(boolean isAutoshow) throws Exception {
        // Expects a selected item. With no dialog yet, one is created only when isAutoshow is
        // true, from the dialog page with this window and the binder as parameters, and is
        // embedded. An existing dialog is refreshed when auto-showing or already visible. Status
        // returns to READ unless a row is being added.
        TreeList treeList = (TreeList) getFellow("treeList");
        Treeitem item = treeList.getSelectedItem();
        AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();

        if(dialogWnd==null){
            if(isAutoshow){
                Map params = new HashMap();
                params.put("dataList", this);
                params.put("binder", binder);
                // The new dialog gets this list as "dataList" and the row binder, so it can write
                // back to the same row.
                EditWindow wnd = (EditWindow) Executions.createComponents(dialog, this, params);
                dialogWnd = wnd;
                wnd.doEmbedded();
            }

        } else if(isAutoshow||dialogWnd.isVisible()){
            dialogWnd.setVisible(true);
            dialogWnd.mainObject = mainObject;
            dialogWnd.curBinder = binder;
            try {
                dialogWnd.fetchData();
            } catch (Exception e) {
                Messagebox.show(e.getMessage());
            }
        }

        if(objStatus!=ADDED)
          setObjStatus(READ);
    }

    /**
     * The owner is notified first so the parent record is marked changed too. The row enters
     * modifiedList only when it has an id and is not already listed as modified or added, and is
     * then redrawn in the modified colour.
     */
    public void modify() throws Exception {
        if (ownerWnd != null) {
            ownerWnd.modify();
        }
        if(getObjStatus()!=ADDED)
           setObjStatus(MODIFIED);
        TreeList treeList = (TreeList) getFellow("treeList");

        Treeitem item = treeList.getSelectedItem();
        if (item == null) {
            return;
        }
        AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
        if (getObjStatus() == MODIFIED && !modifiedList.containsValue(binder)&&
                !addedList.containsValue(binder)) {
            Object data = binder.get_beans().get(getMainTable().toLowerCase());
            Long id = (Long) Util.getValueFromObject(data,"id");
            if(id!=null)
                modifiedList.put(id, binder);
        }
        buildListRow();
    }

    /**
     * Toggles pending removal for each selected row: unmarked rows enter removeList, keyed by id
     * or by the binder's string form when no id exists, and the dialog is hidden, while rows
     * already marked are unmarked. The EDITONLY, LISTONLY and READONLY edit types and read-only
     * lists refuse.
     */
    public void remove() throws Exception {
        if (!getEdittype().equals("EDITONLY")&&!getEdittype().equals("LISTONLY")&&!getEdittype().equals("READONLY")) {
            if (!isReadonlyList()) {
                if (canRemove()) {
                    if (ownerWnd != null) {
                        ownerWnd.modify();
                    }
                    setObjStatus(REMOVE);

                    Set set = ((TreeList) getFellow("treeList")).getSelectedItems();

                    Iterator iterator = set.iterator();
                    while(iterator.hasNext()){

                        Treeitem item = (Treeitem) iterator.next();
                        if(item.getValue()==null) continue;
                        // A read-only row stops the loop with a message. Rows handled before it
                        // keep their new state.
                        if(isReadonlyObject(item)){
                            Messagebox.show("选中的行中有至少一条为只读数据，不能删除！");
                            break;
                        }

                        AnnotateDataBinder binder = (AnnotateDataBinder) item.
                                getValue();
                        Object data = binder.get_beans().get(getMainTable().
                                toLowerCase());
                        Long id = (Long) Util.getValueFromObject(data,"id");
                        if (!removeList.containsValue(binder)) {
                            if (id!=null)
                                removeList.put(id, binder);
                            else
                                removeList.put(binder.toString(), binder);
                            if (dialogWnd != null)
                                dialogWnd.setVisible(false);
                        } else {
                            if (id!=null) {
                                removeList.remove(id);
                            } else {
                                removeList.remove(binder.toString());
                            }
                        }
                    }
                }

                // Redraws the selected rows so the strike-through matches the toggled state.
                buildListRow();
            } else {
                Messagebox.show("列表数据是只读的，不能删除记录！");
            }
        } else {
            Messagebox.show("列表数据是只读的，不能删除记录！");
        }
    }


    /**
     * Returns false after a warning when nothing is selected, so remove changes no state in that
     * case.
     */
    public boolean canRemove() throws Exception {
        TreeList treeList = (TreeList) getFellow("treeList");
        if (treeList.getSelectedCount() <= 0) {
            Messagebox.show("请至少选择一条您需要删除的记录！", "问题：", 1,
                            "~./zul/img/exclamation.gif");
            return false;
        }
        return true;
    }

    /**
     * Appends a row for the current mainObject with plain text cells and no listeners. The page
     * size is raised to the item count so the new row is not pushed onto another page.
     */
    public void addListRow() throws Exception {
        TreeList treeList = (TreeList) getFellow("treeList");
        Treechildren children = treeList.getTreechildren();
        if (children == null) {
            children = new Treechildren();
            treeList.appendChild(children);
        }
        Treeitem row = new Treeitem();
        children.appendChild(row);
        AnnotateDataBinder binder = new AnnotateDataBinder();
        bandRowData(binder, mainObject);
        row.setValue(binder);
        List cols = treeList.getTreecols().getChildren();
        Treerow treerow = new Treerow();
        row.appendChild(treerow);
        for (int c = 0; c < cols.size(); c++) {
            TreeListheader header = (TreeListheader) cols.get(c);
            String fieldName = header.getData();
            Treecell cell = new Treecell(getFieldValue(binder, fieldName));
            cell.setHeight("17px");
            cell.setStyle("border-bottom: 1px solid #ECE9D8");
            treerow.appendChild(cell);
        }
        treeList.setPageSize(treeList.getItemCount());
        treeList.setSelectedItem(row);
        // New objects have no id yet, so the added row is keyed by its binder's string form,
        // matching the fallback keys used in removeList and modifiedList.
        addedList.put(binder.toString(), binder);

        // The new row is last, so with 6 items after appending, the current record becomes index
        // 5.
        setCurRec(treeList.getItemCount() - 1);
        setObjStatus(ADDED);
        if (ownerWnd != null) {
            ownerWnd.modify();
        }
        refreshChildList();
    }

    /**
     * Switches between single and multiple selection. Both branches clear the selection, and
     * selectedObjects is emptied and the dialog closed so no state from the other mode is left
     * over.
     */
    public void mulitpleSelect() throws Exception {
        TreeList treeList = (TreeList) getFellow("treeList");
        if(treeList.isMultiple()){
            treeList.clearSelection();
            treeList.setMultiple(false);
            treeList.setCheckmark(false);
        }else {
            treeList.clearSelection();
            treeList.setMultiple(true);
            treeList.setCheckmark(true);
        }
        selectedObjects.clear();
        if (dialogWnd != null) {
            dialogWnd.closeWnd();
        }
    }


    /**
     * Builds a filter from the inputs named after each column plus "Filter", starting at the
     * second column, and reloads the list. Any pending change blocks it. Column "Name" with input
     * "ab" yields upper(name) like upper('%ab%'); further filled columns are joined with "and",
     * and with all inputs empty the search string becomes "".
     */
    public void onOK() throws Exception{
        if (filter){
           if(removeList.size()>0||addedList.size()>0||modifiedList.size()>0) {
               Messagebox.show("未保存数据之前，不能进行搜索记录操作！");
               return;
           }
           TreeList treeList = (TreeList) getFellow("treeList");
           List cols = treeList.getTreecols().getChildren();
           String where = null;
           for (int i = 1; i < cols.size(); i++) {
               TreeListheader header = (TreeListheader) cols.get(i);
               String colName = header.getData();
               InputElement input = (InputElement)this.getFellow(colName+"Filter");
               String value = input.getText();
               if(Util.isNotNull(value)){
                  // 转义单引号，防止拼接SQL时被注入
                  value = value.replace("'", "''");
                  if (Util.isNull(where))
                      where = "upper(" + colName.toLowerCase() + ") like upper('%" + value + "%')";
                  else
                      where = where + " and upper(" + colName.toLowerCase() + ") " +
                              "like upper('%" + value + "%')";
               }
           }
           if(Util.isNotNull(where))
              this.setSearchString(where) ;
           else
              this.setSearchString("");
           getResultList(true);
       }
    }


    /**
     * Empty hook called by listRowClick before the item is remembered, left for subclasses to
     * react to a selection.
     */
    public void onRowSelected(Treeitem item){}

    /**
     * Returns the main-table entity of the selected item, or null when nothing with a binder is
     * selected.
     */
    public Object getSelectObject(){
        Object object=null;
        Treeitem item = getTreelist().getSelectedItem();
        if(item!=null&&item.getValue()!=null){
            AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
            object = binder.get_beans().get(this.getMainTable().toLowerCase());
        }
        return object;
    }

    /**
     * objName defaults to the main table and is lower-cased to match binder keys. The result is
     * null when no name can be found or the item has no binder.
     */
    public Object getObjectFromListbox(Treeitem item,String objName) {
        if(Util.isNull(objName))
             objName = getMainTable();
        if(Util.isNotNull(objName)){
            objName = objName.toLowerCase();
        }else return null;
        if(item!=null&&item.getValue()!=null){
            AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
            return binder.get_beans().get(objName);
        }else{
            return null;
        }
    }

    /**
     * The read-only flag lives on the row's binder, and remove reads it back through
     * isReadonlyObject.
     */
    public void setReadonlyObject(Treeitem item,Boolean isReadonly) {
        if (item != null) {
            AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
            binder.setReadonly(isReadonly);
        }
    }

    public boolean isReadonlyObject(Treeitem item) {
        if (item != null) {
            AnnotateDataBinder binder = (AnnotateDataBinder) item.getValue();
            return binder.isReadonly();
        }
        return false;
    }

    public TreeList getTreelist(){
        return  (TreeList) getFellow("treeList");
    }


    /**
     * The clicked component sits inside a Treecell, so the target's parent leads back to the row.
     * Errors are printed, not rethrown, so a failing click leaves the page running.
     */
    protected class ListCellClick implements EventListener {
        public void onEvent(Event event) throws UiException {
            try {
                Treecell cell = (Treecell) event.getTarget().getParent();
                listCellClick(cell.getTreeitem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    /**
     * Captures the link settings and the cell value when the row is built, so a click uses the
     * value that was shown at that time.
     */
    private class AppCellClick implements EventListener {
        private String applink;
        private String fieldvalue;
        private String fieldname;
        private String linkstring;
        private boolean linkreadonly;

        public AppCellClick(String applink, String fieldname,String fieldvalue,String linkstring, boolean linkreadonly) {
            this.applink = applink;
            this.fieldvalue = fieldvalue;
            this.fieldname = fieldname;
            this.linkstring = linkstring;
            this.linkreadonly = linkreadonly;
        }

        public void onEvent(Event event) throws UiException {
            try {
                Treecell cell = (Treecell) event.getTarget().getParent();
                appCellClick(cell.getTreeitem(),applink,fieldname,fieldvalue,linkstring,linkreadonly);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    /**
     * Fires on both open and close, but expands only when the item is now open. Closing keeps the
     * loaded children, and reopening reloads them because expand clears first.
     */
    public class openNode implements EventListener{

        public openNode(){
            super();
        }

        public void onEvent(Event event) throws UiException {
            Treeitem item = (Treeitem)event.getTarget();
            try {
                if(item.isOpen())
                    expand(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    /**
     * Routes every row double-click to listRowDBClick, which decides whether the dialog opens.
     */
    public class TreeListDBClick implements EventListener {
        public void onEvent(Event event) {
            try {
                listRowDBClick();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    /**
     * In multiple mode, keeps selectedObjects in step with each item's checked state, keyed by the
     * entity's getId result, so selections survive page rebuilds. It then runs listRowClick for
     * every selection change.
     */
    class TreeListSelect implements EventListener {
        public void onEvent(Event event) throws UiException {
            Treeitem item = ((TreeList) event.getTarget()).getSelectedItem();
            try {
                if (item.getTree().isMultiple()) {
                    AnnotateDataBinder binder = (AnnotateDataBinder) item.
                            getValue();
                    if (binder != null) {
                        Object data = binder.get_beans().get(getMainTable().
                                toLowerCase());
                        Long id = (Long)data.getClass().getMethod("getId").invoke(data);
                        if (item.isSelected()) {
                            selectedObjects.put(id,data);
                        } else {
                            selectedObjects.remove(id);
                        }
                    }
                }
                listRowClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    /**
     * @return the curitem
     */
    private Treeitem getCuritem() {
        return curitem;
    }

    /**
     * @param curitem the curitem to set
     */
    private void setCuritem(Treeitem curitem) {
        this.curitem = curitem;
    }

}
