/*
 * Logs in as admin and opens record pages by URL. The report menu must open an iframe on
 * /system/page.html carrying the report address. The desktop help must show its help page. Record
 * pages opened by URL must load without an error and hold the components their code looks up.
 * Static webapp files are read from the servlet context to confirm what the iframes point to.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.IBSServer;

/**
 * 记录页：从记录窗口的报表菜单运行报表（经 /system/page.html 打开报表地址），桌面的帮助页，
 * 由网址打开的记录页带有其代码查找的组件。
 */
public class RecordPagesTest extends ServerTestBase {

	/**
	 * Logs in through the login page by clicking loginAction and returns the client holding that
	 * session.
	 */
	private static PageClient login() throws Exception {
		PageClient c = new PageClient();
		c.get("/webui/login.xul", null);
		c.update("v.username=admin&v.password=admin&target=loginAction&event=onClick");
		return c;
	}

	/**
	 * Reads a webapp file through the servlet context as UTF-8; a missing file fails the assert
	 * with its path, and the stream is closed either way.
	 */
	private static String webapp(String path) throws Exception {
		try (InputStream in = sc.getResourceAsStream(path)) {
			assertNotNull(path, in);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void reportMenuOfTheRecordOpensTheReportThroughPageHtml() throws Exception {
		PageClient c = login();
		c.get("/webui/redirect.xul", "app=desksys&id=7000");
		String p = c.update("target=menuRUNREPORT&event=onClick");
		// The iframe source is page.html followed by the report server address, the reportlet, the
		// user's labor number and record id 7000.
		assertTrue(p, p.contains("Iframe uuid=") && p.contains("\"/system/page.html?"
				+ IBSServer.getIBSServer().getWebReportServer() + "?reportlet=system/sysinfo.cpt&labornum=ADMIN&id=7000\""));
		// page.html must open the passed address with window.open.
		assertTrue(webapp("/system/page.html").contains("window.open(url)"));
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		PageClient c = login();
		c.get("/webui/index.xul", "systemid=ERP");
		String p = c.update("target=helpAction&event=onClick");
		assertTrue(p, p.contains("Iframe id=helpView uuid=") && p.contains("\"/system/help/helpfiles/index.htm\""));
		assertTrue(webapp("/system/help/helpfiles/index.htm").contains("帮助"));
	}

	@Test
	public void recordPagesOpenedByUrlHoldWhatTheirCodeLooksUp() throws Exception {
		PageClient c = login();
		String p = c.get("/webui/redirect.xul", "app=desksys&id=7000");
		// Neither record page may contain an error in its reply.
		assertFalse(p, p.contains("ERROR"));
		assertTrue(p, p.contains("ITextbox id=ibssystem.systemid uuid=") && p.contains("\"HR\""));
		p = c.get("/webui/redirect.xul", "app=equipdraw&id=11002");
		assertFalse(p, p.contains("ERROR"));
		assertTrue(p, p.contains("EquipdrawWindow id=mainWnd"));
	}
}
