/*
 * Edit form for the record currently selected in a ListWindow. The constructor takes the list
 * window and data binder from the current execution's arguments and shares the list's main table,
 * service, owner window and relations. onCreate adds confirm and cancel buttons only in modal
 * mode, then fetchData applies the list's field settings and loads the bean into the components.
 * Each field edit goes through fieldChange, which rejects duplicate index keys, writes the value
 * to the bean, runs an optional FieldAdapter, rebinds and marks the record modified. confirmBtn
 * and closeWnd gate saving or closing on canSave's required-field checks.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Button;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Div;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.FieldAdapter;
import obvilor.system.IBSServer;
import obvilor.system.IndexInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.common.ICheckbox;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditWindow extends RecWindow {

    /**
     * List window that opened this editor; it supplies table, service, status and field settings,
     * and it is refreshed after save or cancel.
     */
    private ListWindow dataList;
    /**
     * Copied from the binder's readonly flag in fetchData; when true, setMainData shows the record
     * through sigMainData(true).
     */
    private boolean readonlyObject;

    public EditWindow() {
        this.setId("mainWnd");
        this.setClosable(false);
        this.setBorder("none");
        this.setContext("none");
        this.setStyle("background-color:#fff;");

        // The execution argument map must hold "dataList" and "binder"; a missing entry makes the
        // dereferences below fail.
        Map infomap = Executions.getCurrent().getArg();
        this.dataList = ((ListWindow) infomap.get("dataList"));
        this.curBinder = ((AnnotateDataBinder) infomap.get("binder"));

        setMainTable(this.dataList.getMainTable());
        // The edited bean is found in the binder under the lowercased main table name, e.g. table
        // "Orders" uses key "orders".
        this.mainObject = this.curBinder.get_beans().get(getMainTable().toLowerCase());

        this.mainSrv = this.dataList.getMainSrv();
        setOwnerWnd(this.dataList.getOwnerWnd());

        this.outRelation = this.dataList.outRelation;
        this.childRelation = this.dataList.childRelation;
    }

    public void onCreate() throws Exception {
        // Buttons exist only in modal mode; otherwise closing goes through closeWnd.
        if (inModal()) {
            Div div = new Div();
            div.setAlign("center");

            Button cfmbtn = new Button();
            cfmbtn.setLabel("  确  定  ");
            cfmbtn.addEventListener("onClick", new ConfirmBtn());

            Button cnlbtn = new Button();
            div.appendChild(cfmbtn);
            cnlbtn.setLabel("  取  消  ");
            cnlbtn.addEventListener("onClick", new CancelBtn());
            div.appendChild(cnlbtn);

            appendChild(div);
        }

        fetchData();
    }

    public void confirmBtn() throws Exception, WrongValueException {

        // Only added or modified records are saved; any other status just hides the window.
        if ((objStatus == ADDED) || (objStatus == MODIFIED)) {
            // A pending exception flag blocks saving and keeps the window open.
            if (this.hasException) {
                return;
            }
            if (!canSave()) {
                return;
            }

            getMainSrv().save(this.mainObject);

            // A modified record only needs its list row rebuilt, while an added one needs the list
            // data refreshed.
            if (objStatus == MODIFIED)
                this.dataList.buildListRow();
            else if (this.objStatus == ADDED) {
                this.dataList.refreshData();
            }
        }
        setVisible(false);
    }

    /**
     * Only a modified record triggers a list refresh on cancel; other statuses just hide.
     */
    public void cancelBtn() throws Exception {
        setVisible(false);
        if (this.objStatus == MODIFIED)
            this.dataList.refreshData();
    }

    public void fetchData()
            throws Exception {
        // Annotations are loaded first because setMainData calls loadAll on the binder, which uses
        // them.
        this.curBinder.loadComponentAnnotation(this);

        setAllReadonly(false);

        // These settings are read from the list on every fetch, and setMainData then clears them
        // on the list, so they apply to a single opening.
        this.readonlyFields = this.dataList.getReadonlyFields();
        this.readonlyList = this.dataList.isReadonlyList();
        this.requiredFields = this.dataList.getRequiredFields();

        setReadonlyObject(this.curBinder.isReadonly());

        setMainData();
        // Cleared after loading so a new fetch starts without an earlier error blocking save.
        this.hasException = false;
    }

    protected void setMainData()
            throws Exception {
        // Status comes from the list before loadAll and initData run.
        setObjStatus(this.dataList.getObjStatus());
        this.curBinder.loadAll();
        initData();

        // Editable unless the list's edit type is "READONLY" or the object is readonly; a null
        // edit type counts as editable.
        if (((this.dataList.getEdittype() == null) || (!this.dataList.getEdittype().equals("READONLY")))
                && (!isReadonlyObject())) {
            sigMainData();
        } else {
            sigMainData(true);
        }
        this.dataList.setReadonlyFields(new String[0]);

        this.dataList.setRequiredFields(new String[0]);
    }

    /**
     * Runs four passes in order: required, requiredFields, fldsigRequired, then columns flagged
     * notnull in table metadata. The first null bean value stops it: the owner's warning bar is
     * set, then with no matching component a message box shows and false returns; an InputElement
     * gets a WrongValueException so the error appears at that field; any other component gives a
     * message box and false. Returns true only if all passes find values.
     */
    public boolean canSave() throws Exception {

        Label warnbar = null;
        // The warning bar is looked up by id "warningbar" in the owner window; without an owner no
        // bar is updated.
        if (getDataList().getOwnerWnd() != null) {
            warnbar = (Label) getDataList().getOwnerWnd().getFellow("warningbar");
        }
        if (this.hasException) {
            return false;
        }
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());

        for (int i = 0; i < this.required.length; i++) {
            String f = this.required[i];

            if (Util.isNull(f)) {
                continue;
            }
            String fn = f;
            // Unqualified "code" becomes f "orders.code" (the component id) while fn stays "code"
            // for the bean lookup; qualified "orders.code" keeps f and sets fn to "code". A
            // leading dot (index 0) is treated as unqualified.
            if ((f == null) || (f.indexOf(".") <= 0)) {
                if (f != null) {
                    f = getMainTable().toLowerCase() + "." + f;
                }

            } else {
                fn = f.substring(f.indexOf(".") + 1);
            }
            Object objValue = Util.getValueFromObject(this.mainObject, fn);
            if (objValue == null) {
                // Metadata is keyed by uppercased column name; its title is used in messages,
                // falling back to the qualified name.
                Ibstablecols colinfo = tableinfo.getIbstablecols(fn.toUpperCase());
                String ftitle = f;
                if (colinfo != null) {
                    ftitle = colinfo.getTitle();
                }
                Component comp = getFellow(f);
                if (warnbar != null) {
                    warnbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
                }

                if (comp == null) {
                    Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空！");
                    return false;
                }
                if ((comp instanceof InputElement)) {
                    throw new WrongValueException((InputElement) comp, "信息提示：<br>字段: " + ftitle + "[" + f + "] 不能为空！");
                }

                Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空（该字段没有在界面上显示）！");

                return false;
            }
        }
        // Same check for the required fields the list passed in.
        for (int i = 0; i < this.requiredFields.length; i++) {
            String f = this.requiredFields[i];

            if (Util.isNull(f)) {
                continue;
            }
            String fn = f;
            if ((f == null) || (f.indexOf(".") <= 0)) {
                if (f != null) {
                    f = getMainTable().toLowerCase() + "." + f;
                }

            } else {
                fn = f.substring(f.indexOf(".") + 1);
            }
            Object objValue = Util.getValueFromObject(this.mainObject, fn);

            if (objValue == null) {
                Ibstablecols colinfo = tableinfo.getIbstablecols(fn.toUpperCase());
                String ftitle = f;
                if (colinfo != null) {
                    ftitle = colinfo.getTitle();
                }
                Component comp = getFellow(f);
                if (warnbar != null) {
                    warnbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
                }

                if (comp == null) {
                    Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空！");
                    return false;
                }
                if ((comp instanceof InputElement)) {
                    throw new WrongValueException((InputElement) comp, "信息提示：<br>字段: " + ftitle + "[" + f + "] 不能为空！");
                }

                Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空（该字段没有在界面上显示）！");

                return false;
            }
        }

        // Same check for fldsigRequired, whose input-field message has no prefix.
        for (int i = 0; i < this.fldsigRequired.size(); i++) {
            String f = (String) this.fldsigRequired.get(i);

            if (Util.isNull(f)) {
                continue;
            }
            String fn = f;
            if ((f == null) || (f.indexOf(".") <= 0)) {
                if (f != null) {
                    f = getMainTable().toLowerCase() + "." + f;
                }

            } else {
                fn = f.substring(f.indexOf(".") + 1);
            }

            Object objValue = Util.getValueFromObject(this.mainObject, fn);
            if (objValue == null) {
                Ibstablecols colinfo = tableinfo.getIbstablecols(fn.toUpperCase());
                String ftitle = f;
                if (colinfo != null) {
                    ftitle = colinfo.getTitle();
                }
                Component comp = getFellow(f);
                if (warnbar != null) {
                    warnbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
                }

                if (comp == null) {
                    Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空！");
                    return false;
                }
                if ((comp instanceof InputElement)) {
                    throw new WrongValueException((InputElement) comp, "字段: " + ftitle + "[" + f + "] 不能为空！");
                }
                Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空（该字段没有在界面上显示）！");

                return false;
            }
        }

        // Metadata pass covering every column whose notnull flag is "Y".
        if (tableinfo != null) {
            Iterator it = tableinfo.getColumnsInfo().values().iterator();

            while (it.hasNext()) {
                Ibstablecols tmpcols = (Ibstablecols) it.next();
                // This reflective call needs a getter named get plus the column name with its
                // first letter upper-cased for every column in the metadata, whether or not it is
                // notnull; a missing getter throws.
                Object objValue = this.mainObject.getClass().getMethod("get" + Util.toFirstUpcase(tmpcols.getColname()), new Class[0]).invoke(
                        this.mainObject, new Object[0]);

                if ((tmpcols == null) || (!tmpcols.getNotnull().equals("Y"))) {
                    continue;
                }
                // f is built qualified from the metadata table name, so the else branch applies
                // and fn is the lowercased column name.
                String f = tableinfo.getIbstables().getTablename().toLowerCase() + "." + tmpcols.getColname().toLowerCase();
                String fn = f;
                if ((f == null) || (f.indexOf(".") <= 0)) {
                    if (f != null) {
                        f = getMainTable().toLowerCase() + "." + f;
                    }

                } else {
                    fn = f.substring(f.indexOf(".") + 1);
                }
                objValue = Util.getValueFromObject(this.mainObject, fn);

                if (objValue == null) {
                    String ftitle = f;
                    if (tmpcols != null) {
                        ftitle = tmpcols.getTitle();
                    }
                    Component comp = getFellow(f);
                    if (warnbar != null) {
                        warnbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
                    }

                    if (comp == null) {
                        Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空！");
                        return false;
                    }
                    if ((comp instanceof InputElement)) {
                        throw new WrongValueException((InputElement) comp, "信息提示：<br>字段: " + ftitle + "[" + f + "] 不能为空！");
                    }

                    Messagebox.show("字段: " + ftitle + "[" + f + "] 不能为空（该字段没有在界面上显示）！");

                    return false;
                }
            }
        }

        return true;
    }

    public boolean validateDialog() throws Exception {
        // A hidden window passes without checks.
        if ((isVisible()) && (!canSave())) {
            return false;
        }
        return true;
    }

    @Override
    public void fieldChange(Component comp) throws Exception {
        // Full handling with reload; in non-modal mode the list is then told the record changed.
        fieldChange(comp, true);
        if (!inModal()) {
            this.dataList.modify();
        }
    }

    @Override
    public void fieldChange(Component comp, boolean reload) throws Exception {
        String fieldValue = "";
        // Checkbox values are read through ICheckbox, so checkboxes here must implement it;
        // everything else is read as InputElement text.
        if ((comp instanceof Checkbox))
            fieldValue = ((ICheckbox) comp).getValue();
        else {
            fieldValue = ((InputElement) comp).getText();
        }

        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());

        // The component id is mapped to a column name to find its metadata.
        Ibstablecols colinfo = tableinfo.getIbstablecols(Util.fieldidToColname(comp.getId()));

        // For index key columns, reject values that duplicate a pending or stored record
        if ((colinfo != null) && (tableinfo.getAllIndexKeys().contains(colinfo.getColname()))) {
            // whereStr starts as the column name followed by the database-type-specific comparison
            // fragment for the new value.
            String fv = Util.getWhereValueByDBType(getMainTable(), colinfo.getColname(), fieldValue);
            String whereStr = colinfo.getColname().toLowerCase() + fv;

            // Each index containing the edited column is checked on its own.
            Iterator it = tableinfo.getIndexInfos().keySet().iterator();

            while (it.hasNext()) {
                // Collects the index's values: other key columns from the bean, the edited column
                // from the new text.
                Map keyvalue = new HashMap();

                IndexInfo indexinfo = (IndexInfo) tableinfo.getIndexInfos().get(it.next());
                List keyList = indexinfo.getKeyList();
                if (!keyList.contains(colinfo.getColname())) {
                    continue;
                }
                for (int i = 0; i < keyList.size(); i++) {
                    String keyCol = (String) keyList.get(i);
                    if (keyCol.equals(colinfo.getColname())) {
                        continue;
                    }
                    Object tmpValue = Util.getValueFromObject(getMainObject(), keyCol);

                    String tmpv = Util.getWhereValueByDBType(getMainTable(), keyCol, tmpValue);

                    if (whereStr.length() > 0) {
                        whereStr = whereStr + " and " + keyCol.toLowerCase() + tmpv;
                    }
                    keyvalue.put(keyCol, tmpValue);
                }

                // The edited column is stored under its lowercased name; other keys use the names
                // from keyList.
                keyvalue.put(colinfo.getColname().toLowerCase(), fieldValue);

                ListWindow parentPage = getDataList();
                Iterator its;
                if (parentPage != null) {
                    List datas = parentPage.getAddedObjectList();
                    Object tmpObj;
                    // Compares against every other pending added object; a match needs every key
                    // equal, with null matching only null.
                    for (int i = 0; i < datas.size(); i++) {
                        tmpObj = datas.get(i);
                        if (!tmpObj.equals(getMainObject())) {
                            boolean existSame = true;
                            for (its = keyvalue.keySet().iterator(); its.hasNext(); ) {
                                Object keyis = its.next();
                                Object keyvis = keyvalue.get(keyis);

                                Object tmpvalue = Util.getValueFromObject(tmpObj, (String) keyis);
                                if (tmpvalue != null) {
                                    if (!tmpvalue.equals(keyvis))
                                        existSame = false;
                                } else {
                                    if (keyvis == null)
                                        continue;
                                    existSame = false;
                                }
                            }

                            // On a match the field is cleared and a warning shown; the database
                            // check below still runs.
                            if (existSame) {
                                if ((comp instanceof Checkbox))
                                    ((ICheckbox) comp).setChecked(false);
                                else {
                                    ((InputElement) comp).setText("");
                                }
                                Messagebox.show("记录\n " + whereStr + " \n已经在之前的添加列表中了！");
                                break;
                            }
                        }
                    }
                }

                // Counts stored rows through HQL on the entity named by the table name with its
                // first letter upper-cased; any count above zero clears the field, warns and stops
                // checking further indexes.
                if ((Util.isNotNull(whereStr)) && (getMainSrv().getBaseDao().selectCountByHql(
                        "select count(*) from " + Util.toFirstUpcase(tableinfo.getIbstables().getTablename()) + " where "
                                + whereStr) > 0)) {
                    if ((comp instanceof Checkbox))
                        ((ICheckbox) comp).setChecked(false);
                    else {
                        ((InputElement) comp).setText("");
                    }
                    Messagebox.show("记录\n " + whereStr + " \n已经在数据库中存在！");
                    break;
                }
            }
        }

        // Runs after the duplicate checks, so a cleared field writes its empty value to the bean.
        this.curBinder.saveComponent(comp);

        if (colinfo != null) {
            String className = colinfo.getClassname();
            // The column's class name names a FieldAdapter, created per change with a no-arg
            // constructor and given this window, the service and the bean.
            if (Util.isNotNull(className)) {
                FieldAdapter adapter = (FieldAdapter) Class.forName(className).newInstance();
                adapter.setObject(this, getMainSrv(), getMainObject());
                adapter.action(comp);
            }
        }
        // Rebinding the main bean and each outer relation's related object under its key, then
        // loading all components, shows values changed by the adapter or relations.
        if (reload) {
            this.curBinder.bindBean(getMainTable().toLowerCase(), this.mainObject);

            if (this.outRelation != null)
                for (String key1 : (Set<String>) this.outRelation.keySet()) {
                    Ibsrelation v = (Ibsrelation) this.outRelation.get(key1);

                    Object value = getObjectByRelation(this.mainObject, v);
                    this.curBinder.bindBean(key1, value);
                }
            this.curBinder.loadAll();
        }

        // Virtual columns (isvirtual set and not "否") are not marked; others mark the component
        // and status as modified, which lets confirmBtn save.
        if ((colinfo != null) && ((colinfo.getIsvirtual() == null) || (colinfo.getIsvirtual().equals("否")))) {
            comp.setModified(true);

            changeObjStatus(MODIFIED);
        }
    }

    /**
     * Returns false to keep the window open. Modal mode delegates to cancelBtn; non-modal mode
     * skips checks when the list's removeList holds its binder, otherwise validates like
     * confirmBtn.
     */
    public boolean closeWnd() throws Exception {
        if (inModal()) {
            cancelBtn();
        } else {
            if (!this.dataList.removeList.containsValue(this.dataList.curBinder)) {
                if (this.hasException) {
                    return false;
                }
                if ((isVisible()) && (!canSave())) {
                    return false;
                }
            }

            setVisible(false);
        }
        return true;
    }

    /**
     * Looks up a sibling ListWindow by id in the list's parent ID space; with no list or parent it
     * shows a message and returns null.
     */
    public ListWindow getListWndById(String windowId) throws Exception {
        if (getDataList() != null) {
            Component tmpcom = getDataList().getParent();
            if (tmpcom != null) {
                return (ListWindow) tmpcom.getFellow(windowId);
            }
        }
        Messagebox.show("无法获取id=" + windowId + " 对应的listWindow!");
        return null;
    }

    public ListWindow getListWnd() {
        return this.getDataList();
    }

    public ListWindow getDataList() {
        return this.dataList;
    }

    public void setDataList(ListWindow dataList) {
        this.dataList = dataList;
    }

    public boolean isReadonlyObject() {
        return this.readonlyObject;
    }

    public void setReadonlyObject(boolean readonlyObject) {
        this.readonlyObject = readonlyObject;
    }

    private class NullClick {
        private NullClick() {
        }

        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

    public class ConfirmBtn
            implements EventListener {
        public ConfirmBtn() {
        }

        /**
         * WrongValueException is rethrown unchanged so the framework shows it at the field; other
         * errors are wrapped in UiException.
         */
        public void onEvent(Event e) throws UiException {
            try {
                EditWindow.this.confirmBtn();
            } catch (WrongValueException wve) {
                throw wve;
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new UiException(ex);
            }
        }

        public boolean isAsap() {
            return true;
        }
    }

    public class CancelBtn
            implements EventListener {
        public CancelBtn() {
        }

        /**
         * Errors are printed and swallowed, so cancelling never raises an error to the UI.
         */
        public void onEvent(Event e) throws UiException {
            try {
                EditWindow.this.cancelBtn();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public boolean isAsap() {
            return true;
        }
    }
}
