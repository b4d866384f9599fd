/*
 * Checks that the message open in the enclosing "mainWnd" dialog has a title and a recipient list,
 * saves it when it is new or changed, and only then runs the inherited attachment step. A failed
 * check shows a prompt and stops before anything is saved.
 */
package obvilor.system.common;

import com.obvilor.zul.Messagebox;

import obvilor.domain.smsg.Msgsender;
import obvilor.system.ui.CommonDialog;
import obvilor.system.ui.common.Attachment;
import obvilor.system.util.Util;

public class MessageAttachment extends Attachment {

    /* (non-Javadoc)
     * @see obvilor.system.ui.common.Attachment#attachDoc()
     */
    public void attachDoc() throws Exception {
        CommonDialog wnd=(CommonDialog) getFellow("mainWnd");
        Msgsender po = (Msgsender) wnd.getMainObject();
        if(Util.isNull(po.getTitle())){
            Messagebox.show("请填写消息标题！");
            return;
        }
        if(Util.isNull(po.getReclist())){
            Messagebox.show("请填写消息接收者！");
            return;
        }
        //保存消息
        if (wnd.getObjStatus() == CommonDialog.MODIFIED
                || wnd.getObjStatus() == CommonDialog.ADDED){
            wnd.save();
        }        
        super.attachDoc();
    }

}
