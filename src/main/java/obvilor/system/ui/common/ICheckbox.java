/*
 * A checkbox that holds a string value instead of a boolean: one string stands for checked and
 * another for unchecked. onCreate must run first, because it derives colName from the component
 * id, which initValue and onCheck then use to look up the column in the main table of the window
 * with id mainWnd. initValue chooses the two strings, either from the data attribute or from the
 * first two entries of the column's LISTVALUE list, and then re-applies the current value. onCheck
 * runs the column adapter's validation, stores the matching string, runs the adapter action and
 * then notifies the window. setValue keeps the stored string, the label and the check mark in
 * step.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Menupopup;

import obvilor.domain.ibs.Ibslistvalue;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 改写系统的Checkbox,改写后的组件更动态化
 */
public class ICheckbox extends Checkbox {


    /**
     * The string currently held. setValue also shows it as the label and derives the checked state
     * from it.
     */
    private String value;

    private String data; //前台输入的参数，用来设置两个复选的值，两个值以:分开，例如  需要:不需要
    /**
     * Stored when the box is checked, and the only value that setValue treats as checked.
     * initValue may replace it from data or from the column's list.
     */
    private String truevalue = "是";
    /**
     * Stored when the box is unchecked. ensyValue also assigns it when the incoming value is
     * empty.
     */
    private String falsevalue = "否";


    /**
     * Column name derived from the id in onCreate. It stays null until then, so the table lookups
     * in initValue and onCheck depend on onCreate having run.
     */
    String colName;

    /**
     * 初始化事件
     *
     * @throws Exception
     */
    public void onCreate() throws Exception {
        colName = Util.fieldidToColname(this.getId());

        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        Menupopup menupopup = new Menupopup();
        // The popup id is the component id plus "Menu", so "chk1" gives "chk1Menu". setContext
        // refers to the popup by this id, which must therefore not clash with another id in the
        // window.
        String menupopupid = this.getId() + "Menu";
        menupopup.setId(menupopupid);
        PMenuitem pmi = null;        
        pmi = new PMenuitem();//帮助信息
        pmi.setRecWindow(rec);
        pmi.setLabel("查看字段帮助");
        pmi.setAction("fieldattr");
        Map param = new HashMap();
        // keyparam carries this field's id, so the fieldattr action knows which field to show help
        // for.
        param.put("keyparam", this.getId());
        pmi.setParam(param);
        pmi.setSrc("/images/menus/menu_field_attr.gif");
        menupopup.appendChild(pmi);
        // The popup is attached to the window, not to the checkbox, and is linked back only
        // through setContext.
        rec.appendChild(menupopup);
        this.setContext(menupopupid);
    }

    /**
     * 初始化值
     *
     * @throws Exception
     */
    public void initValue() throws Exception {
        List listvaluelist;
        //首先从输入的参数中取,格式为 truevalue:falsevalue
        if (Util.isNotNull(this.getData()) && this.getData().indexOf(":") > 0) {
            // A colon at index 0 fails the indexOf test and falls through to the list lookup. For
            // data "Y:N", truevalue becomes "Y" and falsevalue becomes "N"; any segments after the
            // second are ignored.
            truevalue = this.getData().split(":")[0];
            falsevalue = this.getData().split(":")[1];
        } else {
            RecWindow rec = (RecWindow) this.getFellow("mainWnd");

            TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(rec.getMainTable());
            Ibstablecols tablecol = tableinfo.getIbstablecols(colName);
            if (tablecol != null) {
                String listname = tablecol.getListname();
                if (Util.isNotNull(listname)) {
                    ListInfo li = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get(listname);
                    // Only lists of type LISTVALUE are used; any other list type leaves the
                    // current true and false strings unchanged.
                    if (li != null&&li.getIbslist().getListtype().equals("LISTVALUE")) {
                        listvaluelist=new ArrayList();
                        String classname = tablecol.getClassname();
                        if (!Util.isNull(classname)) {
                            // The adapter is created by reflection on every call, so its class
                            // needs a public no-argument constructor.
                            FieldAdapter fieldclass = (FieldAdapter) Class.forName(classname).newInstance();
                            //设置Object到自定义类里面
                            fieldclass.setObject(rec, rec.getMainSrv(), rec.getMainObject());
                            // A non-empty filter from the adapter is joined with "and" to the
                            // listname condition, and the list values are read from the database
                            // instead of the cached list.
                            String sqlwhere=fieldclass.getListWhere(this);
                            if(Util.isNotNull(sqlwhere))
                            {
                                Object pk = IBOSrvUtil.getBaseDao().findWithQuery(Ibslistvalue.class,"listname='"+listname+"' and "+sqlwhere);
                                listvaluelist = (List) pk;
                            }
                        }
                        // Falls back to the cached list values when there is no adapter, no
                        // filter, or the query found nothing.
                        if(listvaluelist.size()<=0)
                            listvaluelist= li.getListvalueInfo();
                        // The first entry becomes the checked string and the second the unchecked
                        // one. A list with fewer than two entries keeps the previous strings.
                        if (listvaluelist.size() >= 2) {
                            Ibslistvalue friendly = (Ibslistvalue) listvaluelist.get(0);
                            Ibslistvalue unfriendly = (Ibslistvalue) listvaluelist.get(1);
                            truevalue = friendly.getValue();
                            falsevalue = unfriendly.getValue();
                        }
                    }
                }
            }
        }
        // Re-applies the current value so the check mark matches the newly chosen true string; an
        // empty value is turned into falsevalue.
        this.ensyValue(this.getValue());
    }

    /*
    *  获取值
    * */
    public String getValue() {
        return this.value;
    }

    public void onCheck() throws Exception {
        String classname=null;
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");

        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(rec.getMainTable());
        if (tableinfo != null) {
            Ibstablecols tablecol = tableinfo.getIbstablecols(colName);
            if (tablecol != null) {
                classname = tablecol.getClassname();
                if (!Util.isNull(classname)) {
                    // Validation runs before the value changes, so if validate throws, the value,
                    // the action and fieldChange are all skipped.
                    FieldAdapter fieldclass = (FieldAdapter) Class.forName(classname).newInstance();
                    //设置Object到自定义类里面
                    fieldclass.setObject(rec, rec.getMainSrv(), rec.getMainObject());
                    //运行前端验证
                    fieldclass.validate(this);
                }
            }
        }


        // isChecked already reflects the state the user has just set.
        if (this.isChecked()) {
            this.setValue(truevalue);
        } else {
            this.setValue(falsevalue);
        }

         //执行自定义类
        if (classname!=null) {
            // A second, fresh adapter instance runs the action, so any state held by the instance
            // used in validate is not carried over.
            FieldAdapter fieldclass = (FieldAdapter) Class.forName(classname).newInstance();
            //设置Object到自定义类里面
            fieldclass.setObject(rec, rec.getMainSrv(), rec.getMainObject());
            //执行自定义动作
             fieldclass.action(this);
        }

        // The window is notified last, after the new string is stored and the action has run.
        rec.fieldChange(this);
    }

    /*
     *  赋值操作
    * */
    public void ensyValue(String value) throws WrongValueException {
        // An empty value is replaced by falsevalue, and saveComponent pushes it through the binder
        // so the bound object receives it too. A non-empty value is only set on the component.
        if (Util.isNull(value)) {
            RecWindow rec = (RecWindow) this.getFellow("mainWnd");
            this.setValue(falsevalue);
            rec.getCurBinder().saveComponent(this); 
        } else {
            this.setValue((String) value);
        }
    }

    public void onFocus() throws Exception {
    }

    public void onBlur() throws Exception
    {
    }

    public void setValue(String value) {
        this.value = value;
        this.setLabel(this.getValue());
        // Only an exact match with truevalue checks the box; falsevalue, unknown strings and null
        // all leave it unchecked.
        if (truevalue.equals(value)) {
            this.setChecked(true);
        } else
            this.setChecked(false);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
