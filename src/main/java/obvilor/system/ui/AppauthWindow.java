/*
 * Keeps four permission checkboxes, READ, ADD, SAVE and DELETE, in step with Ibsappauth records
 * for one app and one group. The app is the Ibsapps held in mainObject, which must be set through
 * setMainObject before any data method runs. The group and the IbsgroupsSrv are read from the
 * parent's "mainWnd" IbsgroupsWindow on every call. fetchData loads the boxes, checked applies one
 * toggle together with the dependencies between the keys, and authAll and cancelAuthAll grant or
 * remove all four keys at once.
 */
package obvilor.system.ui;

import com.obvilor.zul.Window;

import obvilor.business.user.IbsgroupsSrv;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsgroups;
import obvilor.system.ui.common.AppauthCheckbox;
import obvilor.system.util.Util;
import obvilor.ui.user.IbsgroupsWindow;

public class AppauthWindow extends Window {

    /**
     * Holds an Ibsapps. fetchData, checked, authAll and cancelAuthAll cast it and return early
     * when it is null. AppmenuauthWindow also reads it through the "appauthWnd" id.
     */
    Object mainObject;

    public AppauthWindow() {
        // AppmenuauthWindow finds this window by this id, so renaming it breaks those lookups.
        setId("appauthWnd");
    }

    /**
     * Sets each checkbox from whether a matching Ibsappauth row exists. The group name is
     * upper-cased here, as in checked and the bulk methods.
     */
    public void fetchData()
            throws Exception {

        AppauthCheckbox appread = (AppauthCheckbox) getFellow("appread");
        AppauthCheckbox appadd = (AppauthCheckbox) getFellow("appadd");
        AppauthCheckbox appsave = (AppauthCheckbox) getFellow("appsave");
        AppauthCheckbox appdelete = (AppauthCheckbox) getFellow("appdelete");

        // Needs a parent whose ID space holds a "mainWnd" IbsgroupsWindow with a group and a
        // service already set, or the method fails before any box changes.
        IbsgroupsWindow wnd = (IbsgroupsWindow) getParent().getFellow("mainWnd");
        IbsgroupsSrv groupSrv = (IbsgroupsSrv) wnd.getMainSrv();
        String grpname = ((Ibsgroups) wnd.getMainObject()).getGrpname().toUpperCase();
        Ibsapps apps = (Ibsapps) this.getMainObject();

        // This check runs only after the fellow lookups, so an unset app leaves the boxes as they
        // were.
        if (apps == null) return;

        // Each key is a separate lookup, and a non-null result means the key is granted.
        if (groupSrv.getAppauthBy(apps.getApp(), grpname, "READ") != null)
            appread.setChecked(true);
        else
            appread.setChecked(false);

        if (groupSrv.getAppauthBy(apps.getApp(), grpname, "ADD") != null)
            appadd.setChecked(true);
        else
            appadd.setChecked(false);

        if (groupSrv.getAppauthBy(apps.getApp(), grpname, "SAVE") != null)
            appsave.setChecked(true);
        else
            appsave.setChecked(false);

        if (groupSrv.getAppauthBy(apps.getApp(), grpname, "DELETE") != null)
            appdelete.setChecked(true);
        else
            appdelete.setChecked(false);

    }

    public void checked(AppauthCheckbox comp)
            throws Exception {
        // Determina si se habilitó o deshabilitó el permiso

        String keyvalue = comp.getValue();
        // Ends with nothing changed when Util.isNotNull rejects the value. Upper-casing lets a
        // value such as "add" match the stored key "ADD".
        if (!Util.isNotNull(keyvalue)) return;
        keyvalue = keyvalue.toUpperCase();

        AppauthCheckbox appread = (AppauthCheckbox) getFellow("appread");
        AppauthCheckbox appadd = (AppauthCheckbox) getFellow("appadd");
        AppauthCheckbox appsave = (AppauthCheckbox) getFellow("appsave");
        AppauthCheckbox appdelete = (AppauthCheckbox) getFellow("appdelete");

        Ibsapps apps = (Ibsapps) this.getMainObject();
        if (apps == null) return;

        IbsgroupsWindow wnd = (IbsgroupsWindow) getParent().getFellow("mainWnd");
        Ibsgroups group = (Ibsgroups) wnd.getMainObject();

        String app = apps.getApp();
        String grpname = group.getGrpname().toUpperCase();

        IbsgroupsSrv groupSrv = (IbsgroupsSrv) wnd.getMainSrv();

        // The box's checked state decides between granting the key and revoking it.
        if (comp.isChecked()) {

            Ibsappauth entity = new Ibsappauth();
            entity.setApp(app);
            entity.setGrpname(grpname);
            entity.setKeyvalue(keyvalue);

            groupSrv.saveAppauth(entity);

            // Every write key needs READ. Checking DELETE while READ is unticked also saves a READ
            // row and ticks READ. The guard reads the checkbox, not the stored rows.
            if (
                    keyvalue.equals("ADD") ||
                            keyvalue.equals("SAVE") ||
                            keyvalue.equals("DELETE")) {

                if (!appread.isChecked()) {
                    entity = new Ibsappauth();
                    entity.setApp(app);
                    entity.setGrpname(grpname);
                    entity.setKeyvalue("READ");

                    groupSrv.saveAppauth(entity);
                    appread.setChecked(true);
                }

            }

            // ADD also brings in SAVE. Checking ADD with nothing ticked saves ADD, then READ, then
            // SAVE, and all three boxes end up ticked.
            if (keyvalue.equals("ADD")) {
                if (!appsave.isChecked()) {
                    entity = new Ibsappauth();
                    entity.setApp(app);
                    entity.setGrpname(grpname);
                    entity.setKeyvalue("SAVE");

                    groupSrv.saveAppauth(entity);
                    appsave.setChecked(true);
                }

            }

        } else {

            // The row for the toggled key is removed first, and the removals that depend on it
            // follow.
            groupSrv.deleteAppauth(groupSrv.getAppauthBy(app, grpname, keyvalue));

            // Dropping READ removes every write key that is still ticked, so no write key is left
            // without READ.
            if (keyvalue.equals("READ")) {

                if (appadd.isChecked()) {
                    groupSrv.deleteAppauth(groupSrv.getAppauthBy(app, grpname, "ADD"));
                    appadd.setChecked(false);
                }
                if (appsave.isChecked()) {
                    groupSrv.deleteAppauth(groupSrv.getAppauthBy(app, grpname, "SAVE"));
                    appsave.setChecked(false);
                }
                if (appdelete.isChecked()) {
                    groupSrv.deleteAppauth(groupSrv.getAppauthBy(app, grpname, "DELETE"));
                    appdelete.setChecked(false);
                }

            }

            // Dropping SAVE also drops ADD, which depends on SAVE, and DELETE. Unticking ADD or
            // DELETE removes only that key.
            if (keyvalue.equals("SAVE")) {
                if (appadd.isChecked()) {
                    groupSrv.deleteAppauth(groupSrv.getAppauthBy(app, grpname, "ADD"));
                    appadd.setChecked(false);
                }
                if (appdelete.isChecked()) {
                    groupSrv.deleteAppauth(groupSrv.getAppauthBy(app, grpname, "DELETE"));
                    appdelete.setChecked(false);
                }
            }

        }

    }


    /**
     * Saves each key only when no row exists for it, so repeated calls add no duplicates. Each box
     * is ticked whether or not a row was saved.
     */
    public void authAll()
            throws Exception {

        Ibsapps entity = (Ibsapps) this.getMainObject();
        if (entity == null) return;

        IbsgroupsWindow wnd = (IbsgroupsWindow) getParent().getFellow("mainWnd");
        Ibsgroups group = (Ibsgroups) wnd.getMainObject();

        String app = entity.getApp();
        IbsgroupsSrv groupSrv = (IbsgroupsSrv) wnd.getMainSrv();

        Ibsappauth authObj;

        String grpname = group.getGrpname().toUpperCase();

        if (groupSrv.getAppauthBy(app, grpname, "READ") == null) {

            authObj = new Ibsappauth();
            authObj.setApp(app);
            authObj.setGrpname(grpname);
            authObj.setKeyvalue("READ");

            groupSrv.saveAppauth(authObj);

        }
        ((AppauthCheckbox) getFellow("appread")).setChecked(true);

        if (groupSrv.getAppauthBy(app, grpname, "ADD") == null) {

            authObj = new Ibsappauth();
            authObj.setApp(app);
            authObj.setGrpname(grpname);
            authObj.setKeyvalue("ADD");

            groupSrv.saveAppauth(authObj);

        }
        ((AppauthCheckbox) getFellow("appadd")).setChecked(true);

        if (groupSrv.getAppauthBy(app, grpname, "SAVE") == null) {

            authObj = new Ibsappauth();
            authObj.setApp(app);
            authObj.setGrpname(grpname);
            authObj.setKeyvalue("SAVE");

            groupSrv.saveAppauth(authObj);

        }
        ((AppauthCheckbox) getFellow("appsave")).setChecked(true);

        if (groupSrv.getAppauthBy(app, grpname, "DELETE") == null) {

            authObj = new Ibsappauth();
            authObj.setApp(app);
            authObj.setGrpname(grpname);
            authObj.setKeyvalue("DELETE");

            groupSrv.saveAppauth(authObj);

        }
        ((AppauthCheckbox) getFellow("appdelete")).setChecked(true);

    }

    /**
     * Deletes only the rows that the lookup finds, and unticks all four boxes even when no row
     * existed.
     */
    public void cancelAuthAll()
            throws Exception {

        Ibsapps entity = (Ibsapps) this.getMainObject();
        if (entity == null) return;

        IbsgroupsWindow wnd = (IbsgroupsWindow) getParent().getFellow("mainWnd");
        Ibsgroups group = (Ibsgroups) wnd.getMainObject();

        String app = entity.getApp();
        IbsgroupsSrv groupSrv = (IbsgroupsSrv) wnd.getMainSrv();

        String grpname = group.getGrpname().toUpperCase();

        Ibsappauth authObj;

        authObj = groupSrv.getAppauthBy(app, grpname, "READ");
        if (authObj != null) groupSrv.deleteAppauth(authObj);
        ((AppauthCheckbox) getFellow("appread")).setChecked(false);

        authObj = groupSrv.getAppauthBy(app, grpname, "ADD");
        if (authObj != null) groupSrv.deleteAppauth(authObj);
        ((AppauthCheckbox) getFellow("appadd")).setChecked(false);

        authObj = groupSrv.getAppauthBy(app, grpname, "SAVE");
        if (authObj != null) groupSrv.deleteAppauth(authObj);
        ((AppauthCheckbox) getFellow("appsave")).setChecked(false);

        authObj = groupSrv.getAppauthBy(app, grpname, "DELETE");
        if (authObj != null) groupSrv.deleteAppauth(authObj);
        ((AppauthCheckbox) getFellow("appdelete")).setChecked(false);

    }

    /**
     * Changes only whether the boxes can be edited. No stored rows are touched.
     */
    public void setReadonly(boolean b) {
        ((AppauthCheckbox) getFellow("appread")).setDisabled(b);
        ((AppauthCheckbox) getFellow("appadd")).setDisabled(b);
        ((AppauthCheckbox) getFellow("appsave")).setDisabled(b);
        ((AppauthCheckbox) getFellow("appdelete")).setDisabled(b);
    }


    public Object getMainObject() {
        return mainObject;
    }

    public void setMainObject(Object mainObject) {
        this.mainObject = mainObject;
    }

}
