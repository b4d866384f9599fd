/*
 * A date field shown as yyyy-MM-dd and tied to a column of the main table in the window with id
 * mainWnd. onCreate derives colName from the id and builds a context menu from actionlink plus a
 * field-help item. onBlur runs the column adapter's validation and then reports to the window
 * through fieldBlur. A user change clears the window's hasException flag before calling
 * fieldChange, while setIBSValue sets a date from code and calls fieldChange(this, false).
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;

import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IDatebox extends Datebox {

    String actionlink;
    String colName;

    public IDatebox()
    {
        // The format is set in the constructor, so it applies before any attributes are assigned
        // to the component.
        setFormat("yyyy-MM-dd");
    }

    /**
     * 初始化事件
     *
     * @throws Exception
     */
    public void onCreate() throws Exception {
        // colName must be set here before onBlur uses it to look up the column.
        colName = Util.fieldidToColname(this.getId());

        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        Menupopup menupopup = new Menupopup();
        String menupopupid = this.getId() + "Menu";
        menupopup.setId(menupopupid);
        PMenuitem pmi = null;
        String[] as1;
        // actionlink uses the same action:label;action:label form as ICombobox, and each entry
        // needs a colon.
        if (Util.isNotNull(actionlink)) {
            String[] as = actionlink.split(";");
            for (int i = 0; i < as.length; i++) {
                as1 = as[i].split(":");
                pmi = new PMenuitem();
                pmi.setRecWindow(rec);
                pmi.setLabel(as1[1]);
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
     * 失去焦点时触发字段验证
     *
     * @throws Exception
     */
    public void onBlur() throws Exception {
        // Read-only fields skip validation and fieldBlur.
        if (this.isReadonly())
            return;
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(rec.getMainTable());
        if (tableinfo != null) {
            Ibstablecols tablecol = tableinfo.getIbstablecols(colName);
            if (tablecol != null) {
                //执行自定义类
                String classname = tablecol.getClassname();
                if (!Util.isNull(classname)) {
                    // A new adapter instance is created on every blur; validate may throw and so
                    // prevent fieldBlur.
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

    public void onChange() throws Exception {
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        // hasException is reset before fieldChange, so a change clears any error flag left by an
        // earlier blur.
        rec.hasException = false;
        rec.fieldChange(this);
    }


    public void onChanging() throws Exception {
    }

    /**
     * super.setValue does not go through onChange. fieldChange is called with false, and its
     * exceptions are printed and swallowed.
     */
    public void setIBSValue(Date value) throws WrongValueException {
        RecWindow rec = (RecWindow) this.getFellow("mainWnd");
        super.setValue(value);
        try {
            rec.fieldChange(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFocus() throws Exception
    {
    }

    private class NullClick
    {
         private void onEvent(Event event) throws UiException{

         }

        private boolean isAsap(){
            return true;
        }
    }
}
