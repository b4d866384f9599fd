/*
 * Dialog for picking a user from the department tree and its user list. The window that opens it
 * is passed in the execution arguments under "loginUserWindow". On confirm, the selected user's
 * login id is written into that window's "username" textbox, and then this dialog closes.
 */
package obvilor.system.common;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.domain.user.Ibsusers;
import obvilor.system.ui.ListWindow;

import java.util.Map;

public class LoginUserWindow extends Window {

    private Window ownerWnd;

    public LoginUserWindow() {
        Map map = Executions.getCurrent().getArg();
        if (map != null) {
            ownerWnd = (Window) map.get("loginUserWindow");
        }
    }

    public void onCreate() throws Exception {
        LoginDepartmentTree tree = (LoginDepartmentTree)getFellow("loginDepartmentTree");
        tree.createRoot();
    }

    /**
     * Does nothing when no owning window was passed. Needs a selected row, and leaves the username
     * textbox alone when it is disabled.
     */
    public void confirm() throws Exception {
        if (ownerWnd == null) {
            return;
        }

        ListWindow listwnd = (ListWindow)this.getFellow("userOfDepartment");
        Listitem item = listwnd.getTablelist().getSelectedItem();
        if (item == null) {
            Messagebox.show("请至少选择一条数据！");
            return;
        }

        Ibsusers ibsusers = (Ibsusers)listwnd.getObjectFromListbox(item,"ibsusers");

        Textbox textbox = (Textbox)ownerWnd.getFellow("username");
        if(!textbox.isDisabled())
            textbox.setValue(ibsusers.getLoginid());

        onClose();
    }

}
