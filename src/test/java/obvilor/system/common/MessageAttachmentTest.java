/*
 * Sends a message with an uploaded attachment through the UI and receives it on an in-process
 * GreenMail SMTP server. It checks that the file content arrived Base64-encoded and that the
 * stored message was marked sent.
 */
package obvilor.system.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import obvilor.business.ServerTestBase;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.system.IBSServer;
import obvilor.system.ui.PageClient;

/**
 * 发送邮件对话框的附件（MessageAttachment）：上传的文件随邮件发出。
 */
public class MessageAttachmentTest extends ServerTestBase {

	@Test
	public void theAttachedFileGoesWithTheMail() throws Exception {
		// A dynamic port and disabled authentication let the server accept the mail without
		// credentials.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		IBSServer server = IBSServer.getIBSServer();
		// The mailHostPort global is changed in memory to point at GreenMail and restored in
		// finally, so later tests see the old value.
		Ibsglobal port = (Ibsglobal) server.getIbsglobalinfo().get("mailHostPort");
		String old = port.getIbsvalue();
		try {
			port.setIbsvalue("" + smtp.getSmtp().getPort());
			server.setOutSmtpServer(true);
			PageClient c = new PageClient();
			c.get("/webui/login.xul", null);
			c.update("v.username=admin&v.password=admin&target=loginAction&event=onClick");
			String p = c.get("/webui/index.xul", "systemid=ERP");
			// The send-mail item is found in the top window's popup menu by its label.
			c.update("target=" + PageClient.uuid(p, "topWndPopMenu", "\"发送邮件\"") + "&event=onClick");
			p = c.update("v.msgsender.title=图纸&v.msgsender.reclist=LISI&v.msgsender.sendmail=yes&target=attachment&event=onClick");
			assertTrue(p, p.contains("AttachmentList id=attachmentList"));
			c.update("target=uploadBtn&event=onClick");
			c.upload("pump.txt", "装配说明".getBytes("UTF-8"));
			c.update("target=closeBtn&event=onClick");
			assertTrue(c.update("target=sendAction&event=onClick").contains("信息发送成功"));
			// Waits up to 5000 ms for one message to arrive.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			String mail = GreenMailUtil.getWholeMessage(smtp.getReceivedMessages()[0]);
			assertTrue(mail, mail.contains("Content-Disposition: attachment")
					&& mail.contains(java.util.Base64.getEncoder().encodeToString("装配说明".getBytes("UTF-8"))));
			// The stored message row is marked as issued once the send succeeded.
			assertEquals("是", sqlValue("select issue from msgsender where title='图纸'"));
		} finally {
			port.setIbsvalue(old);
			smtp.stop();
		}
	}
}
