package obvilor.business.smsg;

import obvilor.system.IBOBaseSrv;

/**
 * 消息表MSGSENDER的服务
 */
public interface MsgsenderSrv extends IBOBaseSrv {

	/**
	 * 把消息发给接收人列表中的每个人员：sendmail为真时发邮件（带附件），否则发短信
	 */
	public void sendMessage(Object message, boolean sendmail) throws Exception;
}
