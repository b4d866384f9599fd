/*
 * Fetches the timeout page twice, once with a mobile user agent and once with the default one. It
 * checks the redirect note and the hidden pc panel in each reply.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 会话超时页 /system/timeout.xul：移动设备显示移动面板并转到移动首页，PC 留在本页。
 */
public class TimeoutWindowTest extends ServerTestBase {

	@Test
	public void mobileClientIsSentToTheMobileStartPage() throws Exception {
		Browser mobile = new Browser();
		mobile.userAgent = "Mozilla/5.0 (Linux; Android 14) Mobile";
		String m = mobile.get("/system/timeout.xul", null);
		// (?s) lets .* run across the listing's line breaks.
		assertTrue(m, m.contains("REDIRECT /mobile/app/index.xul") && m.matches("(?s).*Vbox id=pc uuid=\\w+ hidden.*"));

		String pc = new Browser().get("/system/timeout.xul", null);
		assertTrue(pc, !pc.contains("REDIRECT"));
	}
}
