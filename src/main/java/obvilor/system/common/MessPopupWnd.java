/*
 * Popup window that can open the workflow inbox in the top page, or hide itself and set a session
 * flag telling notifications to wait.
 */
package obvilor.system.common;

import com.obvilor.zul.Window;

import obvilor.system.ui.TopWindow;

public class MessPopupWnd extends Window {

    public MessPopupWnd(){
        setId("popupWnd");
    }

    public void openWFInbox() throws Exception{
        TopWindow topWnd = (TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
        topWnd.wfinbox();
    }


    public void nextNotify() {
        getDesktop().getSession().setAttribute("nextNotify", true);
        onClose();
    }

    /**
     * Closing only hides the window, so it can be shown again later.
     */
    @Override
    public void onClose() {
        setVisible(false);
    }
}
