/*
 * Starts a GreenMail SMTP server on a free port with authentication off and points the
 * mailHostPort parameter at it. It then sends one mail with an attachment through Util.sendMail
 * and inspects the received message. The parameter is changed on the in-memory Ibsglobal object,
 * and finally puts the old value back and stops the server.
 */
package obvilor.system.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import obvilor.business.ServerTestBase;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.system.IBSServer;

/**
 * Util.sendMail经bean“mailsender”把带附件的邮件发到系统参数mailHost/mailHostPort所指的SMTP服务器
 */
public class SendMailTest extends ServerTestBase {

	@Test
	public void sendsMailWithAttachment() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		Ibsglobal port = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("mailHostPort");
		String old = port.getIbsvalue();
		try {
			// The parameter holds text, so the port number is concatenated onto "".
			port.setIbsvalue("" + smtp.getSmtp().getPort());
			File att = new File("target/报告.txt");
			// The attachment's name is not ASCII. The check below expects it as a GBK base64
			// encoded word in the filename header.
			Files.write(att.toPath(), "附件内容".getBytes("GBK"));
			Util.sendMail(Arrays.asList("bob@localhost"), "检修通知", "<b>明天检修</b>",
					new HashSet(Arrays.asList(att.getPath())));
			// Waits up to 5000 ms for one message and fails if none arrives.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage m = smtp.getReceivedMessages()[0];
			assertEquals("检修通知", m.getSubject());
			// The sender is not set by this test. It is expected to come out as admin@localhost.
			assertEquals("admin@localhost", m.getFrom()[0].toString());
			String body = GreenMailUtil.getWholeMessage(m);
			assertTrue(body, body.contains("filename=\"=?GBK?B?"));
		} finally {
			port.setIbsvalue(old);
			smtp.stop();
		}
	}
}
