/*
 * Sends a Msgsender message to each recipient in its reclist, either as one e-mail with
 * attachments or as one text message per recipient, then marks the message as issued with the
 * current send date and saves it. Sender and recipients are resolved by labornum to Labor rows,
 * and unknown numbers are skipped.
 */
package obvilor.business.smsg;

import java.io.File;
import java.util.Date;
import java.util.List;

import obvilor.domain.corp.Labor;
import obvilor.domain.doclib.Document;
import obvilor.domain.smsg.Msgsender;
import obvilor.system.IBOBaseImpl;
import obvilor.system.IBOSrvUtil;
import obvilor.system.common.MobileMessage;
import obvilor.system.util.DocUtil;
import obvilor.system.util.SendMail;

/**
 * 消息表MSGSENDER的服务
 */
public class MsgsenderSrvImpl extends IBOBaseImpl implements MsgsenderSrv {

	public void sendMessage(Object message, boolean sendmail) throws Exception {
		Msgsender msg = (Msgsender) message;
		Labor from = (Labor) getBaseDao().findUniqueBy(Labor.class, "labornum", msg.getSender());
		// 接收人为以“、”分隔的人员编号
		String[] recs = msg.getReclist().split("、");
		if (sendmail) {
			SendMail mail = new SendMail();
			mail.setSubject(msg.getTitle());
			mail.setContext(msg.getBody() == null ? "" : msg.getBody());
			for (String rec : recs) {
				Labor labor = (Labor) getBaseDao().findUniqueBy(Labor.class, "labornum", rec.trim());
				// An address counts only if it has an @ after its first character, so "@x" or
				// "abc" are dropped.
				if (labor != null && labor.getEmail() != null && labor.getEmail().indexOf("@") > 0)
					mail.addTo(labor.getEmail());
			}
			// 消息的附件（文档库“附件”目录中属于该消息的文档）
			List docs = getBaseDao().getHiberTemplate().find(
					"from Document where ownertable=? and ownerid=? and (libnum='附件' or upper(libnum)='ATTACHMENT')",
					getMainTable(), msg.getId());
			for (int i = 0; i < docs.size(); i++) {
				Document doc = (Document) docs.get(i);
				// 附件文件在文档库根目录下（见 AttachmentList.uploadDoc）
				File f = new File(DocUtil.getDoclibRoot() + "/" + doc.getUrlpath() + "/" + doc.getAttachname());
				if (f.exists())
					mail.addAttachment(f.getPath());
			}
			// mail.send is skipped when no recipient has a usable address, but the message is
			// still marked as issued below.
			if (mail.getTo().size() > 0)
				mail.send();
		} else {
			// The SMS sender is looked up as the bean smssender; when it is null no text is sent,
			// yet the message is still marked as issued.
			MobileMessage sms = (MobileMessage) IBOSrvUtil.getBean("smssender");
			for (String rec : recs) {
				Labor labor = (Labor) getBaseDao().findUniqueBy(Labor.class, "labornum", rec.trim());
				if (sms != null && labor != null)
					sms.executeSend(msg.getTitle(), msg.getTitle(), new Date(), from, labor,
							MobileMessage.MESSAGE, msg.getBody());
			}
		}
		msg.setIssue("是");
		msg.setSddate(new Date());
		getBaseDao().updateObject(msg);
	}
}
