/*
 * Validates a message's title and recipient list, saves pending edits, sends the message through
 * the main service, reports success and closes the dialog. Each failed check shows a prompt and
 * returns before anything is saved or sent.
 */
package obvilor.system.common;

import com.obvilor.zul.Messagebox;

import obvilor.business.smsg.MsgsenderSrv;
import obvilor.domain.smsg.Msgsender;
import obvilor.system.ui.CommonDialog;
import obvilor.system.util.Util;

public class MessageSenderWindow extends CommonDialog {

    
    /**
     * 发送信息
     * @throws Exception
     */
    public void send() throws Exception{
        Msgsender po = (Msgsender) getMainObject();
        if(Util.isNull(po.getTitle())){
            Messagebox.show("请填写消息标题！");
            return;
        }
        if(Util.isNull(po.getReclist())){
            Messagebox.show("请填写消息接收者！");
            return;
        }
        //保存消息
        if (getObjStatus() == ADDED || getObjStatus() == MODIFIED){
            save();
        }
        
        //按sendmail选项决定发送方式
        boolean issms = Util.getBoolean(((Msgsender)getMainObject()).getSendmail());
        
        ((MsgsenderSrv)getMainSrv()).sendMessage(getMainObject(),issms);
        
        Messagebox.show("信息发送成功！", "提示", 1, "~./zul/img/exclamation.gif");
        this.onClose();
    }
    
}
