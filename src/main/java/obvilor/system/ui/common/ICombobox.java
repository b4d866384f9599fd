/*
 * A combobox whose items come from the list configured for its table column, and whose typed input
 * is checked against that list. onCreate derives colName, enables autodrop and autocomplete, and
 * builds a context menu from actionlink plus a field-help item. initValue fills the items,
 * optionally narrowed by the column adapter's filter. onBlur checks list membership, then the
 * column length, then the adapter's validation, records the result in the window's hasException
 * flag and calls fieldBlur. onChange converts the text to the column's data type before calling
 * fieldChange, while setIBSValue sets a value from code and calls fieldChange(this, false).
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Comboitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;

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
 * 下拉列表,主要是为了选择方便
 */
public class ICombobox extends Combobox {

    /**
     * When true, onBlur rejects any non-empty value that is not one of the list values. When
     * false, that check is skipped, but the length check and the adapter validation still run.
     */
    boolean checkdata =true;   // true表示录入的数据要在下拉列表中存在


    /**
     * Entries of the form action:label separated by ";". For example, "open:Open;copy:Copy" gives
     * two menu items. Every entry must contain a colon, because the label is read from the second
     * part.
     */
    String actionlink;

    /**
     * Set in onCreate; initValue, onBlur and onChange all look up the column by this name.
     */
    String colName;

    /**
     * 初始化事件
     *
     * @throws Exception
     */
    public void onCreate() throws Exception {
        this.setAutodrop(true);
        this.setAutocomplete(true);
        colName = Util.fieldidToColname(this.getId());
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        Menupopup menupopup = new Menupopup();
        String menupopupid = this.getId() + "Menu";
        menupopup.setId(menupopupid);
        PMenuitem pmi = null;
        String[] as1;
        // Action items and a separator are added only when actionlink is non-empty; the help item
        // is always added last.
        if (Util.isNotNull(actionlink)) {
            String[] as = actionlink.split(";");
            for (int i = 0; i < as.length; i++) {
                as1 = as[i].split(":");
                pmi = new PMenuitem();
                pmi.setRecWindow(rec);
                pmi.setLabel(as1[1]);
                // The part before the colon becomes the action and the part after it becomes the
                // label.
                pmi.setAction(as1[0]);
                Map param = new HashMap();
                param.put("keyparam", this.getId());
                pmi.setParam(param);
                pmi.setSrc("/images/menus/menu_field_actionlink.gif");
                menupopup.appendChild(pmi);
            }
            menupopup.appendChild(new Menuseparator());
        }

        pmi = new PMenuitem();//帮助信息
        pmi.setRecWindow(rec);
        pmi.setLabel("查看字段帮助");
        pmi.setAction("fieldattr");
        Map param = new HashMap();
        param.put("keyparam", this.getId());
        pmi.setParam(param);
        pmi.setSrc("/images/menus/menu_field_attr.gif");
        menupopup.appendChild(pmi);
        rec.appendChild(menupopup);
        this.setContext(menupopupid);
    }

    /**
     * 初始化下拉列表
     * @throws Exception
     */
    public void initValue() throws Exception {
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(rec.getMainTable());
        if (tableinfo != null) {
            Ibstablecols tablecol = tableinfo.getIbstablecols(colName);
            if (tablecol != null) {
                String listname = tablecol.getListname();
                if (Util.isNotNull(listname)) {
                    ListInfo li = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get(listname);
                    if (li != null) {
                        // Existing items are removed first, so calling initValue again replaces
                        // the items instead of adding duplicates.
                        this.getChildren().clear();
                        List listvaluelist=new ArrayList();
                        String classname = tablecol.getClassname();
                        if (!Util.isNull(classname)) {
                            FieldAdapter fieldclass = (FieldAdapter) Class.forName(classname).newInstance();
                            //设置Object到自定义类里面
                            fieldclass.setObject(rec, rec.getMainSrv(), rec.getMainObject());
                            // A non-empty filter from the adapter restricts the query to matching
                            // list values for this listname.
                            String sqlwhere=fieldclass.getListWhere(this);
                            if(Util.isNotNull(sqlwhere))
                            {
                                Object pk = IBOSrvUtil.getBaseDao().findWithQuery(Ibslistvalue.class,"listname='"+listname+"' and "+sqlwhere);
                                listvaluelist = (List) pk;
                            }
                        }
                        // With no adapter, no filter, or no rows returned, the cached list values
                        // are used.
                        if(listvaluelist.size()<=0)
                            listvaluelist= li.getListvalueInfo();

                        for (int i = 0; i < listvaluelist.size(); i++) {
                            Ibslistvalue iv = (Ibslistvalue) listvaluelist.get(i);
                            // Each item's label is the list value, and its description is the
                            // valdesc when that is non-empty.
                            Comboitem ci =new Comboitem(iv.getValue());
                            if(Util.isNotNull(iv.getValdesc()))
                                ci.setDescription(iv.getValdesc());
                            this.appendChild(ci);
                        }
                    }
                }
            }
        }
    }

    private class NullClick
    {
         private void onEvent(Event event) throws UiException{

         }

        private boolean isAsap(){
            return true;
        }
    }


    /**
     * 验证数据
     *
     * @throws Exception
     */
    public void onBlur() throws Exception {
        // Read-only fields skip every check and do not call fieldBlur.
        if (this.isReadonly())
            return;

        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(rec.getMainTable());

        String colvalue = this.getValue();
        //首先验证 列表是否存在
        boolean found=false;
        // The membership check runs only for a non-empty value with checkdata on; otherwise
        // hasException is cleared.
        if (Util.isNotNull(colvalue)&&isCheckdata()) {
            if (tableinfo != null) {
                Ibstablecols tablecol = tableinfo.getIbstablecols(colName);
                if (tablecol != null) {
                    String listname = tablecol.getListname();
                    if(Util.isNotNull(listname))
                    {
                        ListInfo li = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get(listname);
                        if (li != null) {
                            // The candidate list is built the same way as in initValue, so input
                            // is checked against the same filtered set the dropdown shows.
                            List listvaluelist=new ArrayList();
                            String classname = tablecol.getClassname();
                            if (!Util.isNull(classname)) {
                                FieldAdapter fieldclass = (FieldAdapter) Class.forName(classname).newInstance();
                                //设置Object到自定义类里面
                                fieldclass.setObject(rec, rec.getMainSrv(), rec.getMainObject());
                                String sqlwhere=fieldclass.getListWhere(this);
                                if(Util.isNotNull(sqlwhere))
                                {
                                    Object pk = IBOSrvUtil.getBaseDao().findWithQuery(Ibslistvalue.class,"listname='"+listname+"' and "+sqlwhere);
                                    listvaluelist = (List) pk;
                                }

                            }
                            if(listvaluelist.size()<=0)
                                listvaluelist= li.getListvalueInfo();


                            // Matching is exact and case-sensitive, and null list values never
                            // match.
                            for (int i = 0; i < listvaluelist.size(); i++) {
                                Ibslistvalue iv = (Ibslistvalue) listvaluelist.get(i);
                                String sval = iv.getValue();
                                if (sval != null && sval.equals(colvalue)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // found also stays false when the table info, column, list name or list cannot be
            // found, so the value is rejected in those cases as well. The text is cleared, focus
            // returns to the field and the exception stops the blur handling before fieldBlur.
            if (!found) {
                rec.hasException = true;
                this.setValue("");
                this.focus();
                throw new WrongValueException(this, "信息提示：<br>请输入有效的列表值或者直接选择下拉列表!");
            } else
                rec.hasException = false;
        } else
            rec.hasException = false;

        if (tableinfo != null) {
            Ibstablecols tablecol = tableinfo.getIbstablecols(colName);
            if (tablecol != null) {
                // A missing length, or one below 1, means no limit. With length 10, a 12-character
                // value is cleared and raises an exception.
                long maxlength = 0;
                Long wmaxlength = tablecol.getLength();
                if (wmaxlength != null && wmaxlength >= 1)
                    maxlength = wmaxlength.longValue();
                //验证字段的长度是否超过最大长度
                String inputVal = this.getValue();

                //验证文本框的长度是否合法
                if (maxlength > 0 && inputVal != null && inputVal.length() > maxlength) {
                    rec.hasException = true;
                    this.setValue("");
                    this.focus();
                    throw new WrongValueException(this, "信息提示：<br>输入长度超过字段允许长度!");
                } else
                    rec.hasException = false;

                // Adapter validation runs only after the membership and length checks have passed.
                String classname = tablecol.getClassname();
                if (!Util.isNull(classname)) {
                    FieldAdapter fieldclass = (FieldAdapter) Class.forName(classname).newInstance();
                    //设置Object到自定义类里面
                    fieldclass.setObject(rec, rec.getMainSrv(), rec.getMainObject());
                    //运行前端验证
                    fieldclass.validate(this);
                }
            }
        }

        //验证列表
        rec.fieldBlur(this);
    }

    public void onFocus() throws Exception
    {
    }

    /**
     * 如果有变化
     *
     * @throws Exception
     */
    public void onChange() throws Exception {
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(rec.getMainTable());
        // Converts the typed text to the column's data type. There is no null check here, so the
        // table info and the colName entry must exist.
        String colvalue = Util.toIBSType(tableinfo.getIbstablecols(colName).getIbsdatatype(),this.getValue());
        this.setValue(colvalue);

        // The window sees the converted value, not the raw text.
        rec.fieldChange(this);       

    }

    /**
     * super.setValue skips onChange's type conversion. fieldChange is called with false, and any
     * exception it throws is printed and swallowed, so callers setting values from code are not
     * interrupted.
     */
    public void setIBSValue(String value) throws WrongValueException  {
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        super.setValue(value);
        try {
            rec.fieldChange(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getActionlink() {
        return actionlink;
    }

    public void setActionlink(String actionlink) {
        this.actionlink = actionlink;
    }

    public boolean isCheckdata() {
        return checkdata;
    }

    public void setCheckdata(boolean checkdata) {
        this.checkdata = checkdata;
    }
}
