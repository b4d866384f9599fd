/*
 * Grants or revokes one menu entry for a group through a single "menusread" checkbox. The entry is
 * the Ibsmenus held in mainObject, stored as an Ibsappauth row keyed by the menu's moduleapp and
 * keyvalue. The group and the IbsgroupsSrv come from the parent's "mainWnd" window. authAll and
 * cancelAuthAll ignore mainObject and act on every qualifying menu of the app set on the
 * "appauthWnd" window. Both then rebuild "appmenuauthTree" so that it shows the new rows.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zul.Window;

import obvilor.business.user.IbsgroupsSrv;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsgroups;
import obvilor.system.ui.common.AppauthCheckbox;
import obvilor.system.ui.common.AppmenuauthTree;
import obvilor.ui.user.IbsgroupsWindow;

import java.util.List;

public class AppmenuauthWindow extends Window  {

    /**
     * Holds an Ibsmenus. fetchData and checked cast it directly, so it must be set before either
     * of them runs.
     */
    Object mainObject;

    public AppmenuauthWindow() {
        setId("appmenuauthWnd");
    }


    public void fetchData()
        throws Exception {

        AppauthCheckbox menusread = (AppauthCheckbox)getFellow("menusread");

        IbsgroupsWindow wnd = (IbsgroupsWindow)getParent().getFellow("mainWnd");
        IbsgroupsSrv groupSrv = (IbsgroupsSrv)wnd.getMainSrv();
        String grpname = ((Ibsgroups)wnd.getMainObject()).getGrpname().toUpperCase();
        Ibsmenus menus = (Ibsmenus)this.getMainObject();

        // Uses the same app, group and key lookup as AppauthWindow, with the menu's moduleapp as
        // the app and its keyvalue as the key.
        if(groupSrv.getAppauthBy(menus.getModuleapp(), grpname, menus.getKeyvalue())!=null)
            menusread.setChecked(true);
        else
            menusread.setChecked(false);


    }

    public void checked(AppauthCheckbox comp)
        throws Exception {

        AppauthCheckbox menusread = (AppauthCheckbox)getFellow("menusread");

        Ibsmenus menus = (Ibsmenus)this.getMainObject();
        String moduleapp = menus.getModuleapp();
        String keyvalue = menus.getKeyvalue();

        IbsgroupsWindow wnd = (IbsgroupsWindow)getParent().getFellow("mainWnd");
        Ibsgroups group = (Ibsgroups)wnd.getMainObject();

        String grpname = group.getGrpname().toUpperCase();
        IbsgroupsSrv groupSrv = (IbsgroupsSrv)wnd.getMainSrv();

        Ibsappauth authObj;

        if(comp.isChecked()) {

            authObj = new Ibsappauth();
            authObj.setApp(moduleapp);
            authObj.setGrpname(grpname);
            authObj.setKeyvalue(keyvalue);

            // Saves only when no row exists yet, so ticking an entry that is already granted adds
            // no duplicate.
            if(groupSrv.getAppauthBy(moduleapp, grpname, keyvalue)==null)
                groupSrv.saveAppauth(authObj);

        } else {

            // Deletes only a row the lookup finds, so unticking an entry that was never granted
            // does nothing.
            authObj = groupSrv.getAppauthBy(moduleapp, grpname, keyvalue);
            if(authObj!=null)
                groupSrv.deleteAppauth(authObj);

        }

    }


    public void authAll()
        throws Exception {

        AppmenuauthTree appmenuauthTree = (AppmenuauthTree)getParent().getFellow("appmenuauthTree");

        AppauthWindow appauthWnd = (AppauthWindow)getParent().getFellow("appauthWnd");
        // The app comes from the app window, not from this window's menu entry. Bulk actions do
        // nothing when no app is selected there.
        Ibsapps entity = (Ibsapps)appauthWnd.getMainObject();
        if(entity==null) return;

        String app = entity.getApp();

        IbsgroupsWindow wnd = (IbsgroupsWindow)getParent().getFellow("mainWnd");
        Ibsgroups group = (Ibsgroups)wnd.getMainObject();

        String grpname = group.getGrpname().toUpperCase();        
        IbsgroupsSrv groupSrv = (IbsgroupsSrv)wnd.getMainSrv();

        // Selects the visible APPMENU and APPTOOL entries of the app and leaves out separators and
        // headers. The excluded standard keys include the four that AppauthWindow manages.
        String sql = "from Ibsmenus where menutype in('APPMENU','APPTOOL') "+
                     "and visible='Y' "+
                     "and elementtype<>'SEP' "+
                     "and elementtype<>'HEADER' "+
                     "and moduleapp='" + quote(app) +"' ";

        // Acciones estándar
        sql += "and keyvalue not in('READ','ADD','SAVE','DELETE','NEXT','PREV','CLEAR') ";

        // Keeps only keys the group does not hold yet, so each loop pass saves a missing grant. If
        // the app has entries EXPORT and PRINT and the group holds PRINT, only EXPORT is saved.
        sql += "and keyvalue not in("+
               "select t.keyvalue from Ibsappauth t "+
               "where t.app='" + quote(app) +"' "+
               "and t.grpname='" + quote(grpname) + "'"+
               ")";

        List list = groupSrv.getBaseDao().selectListByHql(sql);
        Ibsmenus menuObj;
        
        Ibsappauth authObj;
        
        for(int i=0; i<list.size(); i++) {
            
            menuObj = (Ibsmenus)list.get(i);
            
            authObj = new Ibsappauth();
            authObj.setApp(app);
            authObj.setGrpname(grpname);
            authObj.setKeyvalue(menuObj.getKeyvalue());

            groupSrv.saveAppauth(authObj);

        }

        // The tree is rebuilt after every save, so that it shows the rows just written.
        appmenuauthTree.createNavTree();
        appmenuauthTree.onSelect();

    }

    public void cancelAuthAll()
        throws Exception {

        AppmenuauthTree appmenuauthTree = (AppmenuauthTree)getParent().getFellow("appmenuauthTree");

        AppauthWindow appauthWnd = (AppauthWindow)getParent().getFellow("appauthWnd");
        Ibsapps entity = (Ibsapps)appauthWnd.getMainObject();
        if(entity==null) return;

        String app =entity.getApp();

        IbsgroupsWindow wnd = (IbsgroupsWindow)getParent().getFellow("mainWnd");
        Ibsgroups group = (Ibsgroups)wnd.getMainObject();

        String grpname = group.getGrpname().toUpperCase();
        IbsgroupsSrv groupSrv = (IbsgroupsSrv)wnd.getMainSrv();

        String sql = "from Ibsmenus where menutype in('APPMENU','APPTOOL') "+
                     "and visible='Y' "+
                     "and elementtype<>'SEP' "+
                     "and elementtype<>'HEADER' "+
                     "and moduleapp='" + quote(app) +"' ";

        // Acciones estandar
            sql += "and keyvalue not in('READ','ADD','SAVE','DELETE','NEXT','PREV','CLEAR') ";

        // This is the reverse of the filter in authAll: only keys the group already holds are
        // returned, and those are the ones removed.
        sql += "and keyvalue in("+
               "select t.keyvalue from Ibsappauth t "+
               "where t.app='" + quote(app) +"' "+
               "and t.grpname='" + quote(grpname) + "'"+
               ")";

        List list = groupSrv.getBaseDao().selectListByHql(sql);
        Ibsmenus menuObj;

        Ibsappauth authObj;

        for(int i=0; i<list.size(); i++) {

            menuObj = (Ibsmenus)list.get(i);

            // Each key is looked up again to get its Ibsappauth row, and a row that is no longer
            // there is skipped.
            authObj = groupSrv.getAppauthBy(app, grpname, menuObj.getKeyvalue());
            if(authObj!=null)
                groupSrv.deleteAppauth(authObj);

        }

        appmenuauthTree.createNavTree();
        appmenuauthTree.onSelect();
    }

    // Escapes single quotes for use inside an HQL string literal
    private static String quote(String value) {
        // Doubles each single quote, so "A'B" becomes "A''B". A null value stays null, and string
        // concatenation then writes the text "null" inside the literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * This window has only one box to lock.
     */
    public void setReadonly(boolean b) {
        ((AppauthCheckbox)getFellow("menusread")).setDisabled(b);
    }

    public Object getMainObject() {
        return mainObject;
    }

    public void setMainObject(Object mainObject) {
        this.mainObject = mainObject;
    }

    public void fieldChange(Component comp) throws Exception {
    } 

}
