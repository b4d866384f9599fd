/*
 * Each test logs in through the login page and then works the desktop pages (index, topmenu,
 * xindex, redirect) by sending events to /update and reading the component listing in the reply.
 * Between them the tests cover system choice, navigation routes, report menu rights, reminder
 * timers, outgoing mail, the profile and password dialogs, about and help, logout, window
 * maximising and choosing a user by department.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obvilor.zk.ui.Desktop;

import obvilor.business.ServerTestBase;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.system.IBSServer;

/**
 * 桌面与导航：每个作业都从登录开始，经页面servlet打开桌面、发送事件，看回复的组件清单。
 */
public class DesktopJobsTest extends ServerTestBase {

	/**
	 * Opens a new browser session and logs in by clicking loginAction; every successful login must
	 * redirect to the inbox.
	 */
	private static Browser login(String user, String pw) throws Exception {
		Browser b = new Browser();
		b.get("/webui/login.xul", null);
		String r = b.get("/update", "v.username=" + user + "&v.password=" + pw + "&target=loginAction&event=onClick");
		assertTrue(r, r.contains("REDIRECT /m/wfinbox.xul"));
		return b;
	}

	/**
	 * Sends an onClick to the target and returns the reply.
	 */
	private static String click(Browser b, String target) throws Exception {
		return b.get("/update", "target=" + target + "&event=onClick");
	}

	@Test
	public void chooseTheSystem() throws Exception {
		Browser b = login("admin", "admin");
		// Without a systemid, index redirects to system selection.
		assertTrue(b.get("/webui/index.xul", null).contains("REDIRECT /webui/selectsystem.xul"));
		b.get("/webui/selectsystem.xul", null);
		// Row 2 of the system list is the HR system, as the redirect below asserts.
		b.get("/update", "target=selectSystemWndList&event=onSelect&value=2");
		assertTrue(click(b, "selectAction").contains("REDIRECT /webui/index.xul?systemid=HR"));
		String hr = b.get("/webui/index.xul", "systemid=HR");
		assertTrue(hr, hr.contains("\"人事管理\"") && !hr.contains("\"系统管理\""));
	}

	@Test
	public void eachDesktopOpensAnAppIntoContents() throws Exception {
		Browser b = login("admin", "admin");
		// Every route below must end with the system list app's window in the reply.
		String app = "SelectSystemListWindow id=selectSystemWnd";
		b.get("/webui/index.xul", "systemid=ERP");
		assertTrue(b.get("/update", "target=navTree&event=onSelect&value=2").contains(app));
		// topmenu.xul is loaded again before each of its clicks, so each /topWnd path is resolved
		// on a freshly loaded top menu page.
		b.get("/webui/topmenu.xul", null);
		assertTrue(click(b, "/topWnd/SYSTEM_IBSSYSTEM").contains(app));
		b.get("/webui/topmenu.xul", null);
		assertTrue(click(b, "/topWnd/SYSTEM_IBSSYSTEM0").contains(app));
		b.get("/webui/topmenu.xul", null);
		assertTrue(click(b, "/topWnd/moduleBar/DESKMOD_DESKSYS1").contains("MainWindow id=mainWnd"));
		String x = b.get("/webui/xindex.xul", "systemid=ERP");
		assertTrue(x, x.contains("XNavMod uuid=") && x.contains("XMenuItem id=personInfo"));
		// The (?s) pattern matches the whole reply and reduces it to the uuid of the XNavMenu
		// labelled 系统列表; if that label were absent, replaceAll would return the reply unchanged.
		assertTrue(click(b, x.replaceAll("(?s).*XNavMenu uuid=(\\w+) \"系统列表\".*", "$1")).contains(app));
		// lisi gets the top-bar layout: XTopMod entries and a hidden navigation bar.
		Browser top = login("lisi", "lisi");
		x = top.get("/webui/xindex.xul", "systemid=ERP");
		assertTrue(x, x.contains("XTopMod uuid=") && x.matches("(?s).*XNavBar id=xnavbar uuid=\\w+ hidden.*"));
		assertTrue(click(top, Browser.uuid(x, "XTopModChild", 0)).contains(app));
	}

	@Test
	public void reportMenusCountTheUsersOwnGroups() throws Exception {
		// 人员报表只授权 ADMIN 组，系统报表也授权 lisi 所在的 DESK 组
		Browser lisi = login("lisi", "lisi");
		String top = lisi.get("/webui/topmenu.xul", "systemid=ERP");
		String x = lisi.get("/webui/xindex.xul", "systemid=ERP");
		assertTrue(top, top.contains("\"系统报表\"") && !top.contains("\"人员报表\""));
		assertTrue(x, x.contains("XTopModChild uuid=") && x.contains("\"系统报表\"") && !x.contains("\"人员报表\""));
		top = login("admin", "admin").get("/webui/topmenu.xul", "systemid=ERP");
		// The trailing space stops a longer id that merely starts with KPI12_RPT12LABOR3 from
		// matching.
		assertTrue(top, top.contains("Menuitem id=KPI12_RPT12LABOR3 "));
	}

	@Test
	public void redirectOpensTheAppFromTheUrl() throws Exception {
		Browser b = login("admin", "admin");
		// Opens an app by its name and a record id straight from the URL.
		String r = b.get("/webui/redirect.xul", "app=ibssystem&id=6000");
		assertTrue(r, r.contains("Window id=contents") && r.contains("SelectSystemListWindow"));
	}

	@Test
	public void timerShowsTheReminders() throws Exception {
		Browser b = login("lisi", "lisi");
		String d = b.get("/webui/index.xul", "systemid=ERP");
		// The first tick of the desktop's first Timer must show the message popup, the workflow
		// reminder popup and an inbox count of 1.
		String r = b.get("/update", "target=" + Browser.uuid(d, "Timer", 0) + "&event=onTimer");
		assertTrue(r, r.contains("MessPopupWnd id=popupWnd") && r.contains("Window id=wfnotifyPopupWnd"));
		assertTrue(r, r.matches("(?s).*Label id=wfinboxcount uuid=\\w+ \"1\".*"));
		r = b.get("/update", "target=" + Browser.uuid(d, "Timer", 0) + "&event=onTimer");
		// A split length of 2 means the popup name occurs once, and not as the final text, in the
		// second tick's reply, so a second tick does not add a second reminder popup.
		assertTrue(r, !r.contains("ERROR") && r.split("wfnotifyPopupWnd").length == 2);
		assertTrue(click(b, "openWFInbox").contains("\"审批系统列表\""));
	}

	@Test
	public void mailFromTheDesktopMenuGoesOut() throws Exception {
		// The port lands between 3025 and 4024, so a port already taken on the machine is less
		// likely; authentication is disabled so mail is accepted without credentials.
		GreenMail smtp = new GreenMail(new ServerSetup(3025 + (int) (Math.random() * 1000), "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		try {
			IBSServer server = IBSServer.getIBSServer();
			((Ibsglobal) server.getIbsglobalinfo().get("mailHostPort")).setIbsvalue(String.valueOf(smtp.getSmtp().getPort()));
			server.setOutSmtpServer(true);
			Browser b = login("lisi", "lisi");
			String d = b.get("/webui/index.xul", "systemid=ERP");
			// The desktop Menuitem at index 1 must open the message sender form that the next
			// request fills in.
			click(b, Browser.uuid(d, "Menuitem", 1));
			String r = b.get("/update", "v.msgsender.title=周报&v.msgsender.reclist=LISI&v.msgsender.sendmail=yes&target=sendAction&event=onClick");
			assertTrue(r, r.contains("信息发送成功"));
			// The stored message must be marked as issued, and exactly one mail with the same
			// subject must reach the test server.
			assertEquals("是", sqlValue("select issue from msgsender where title='周报'"));
			assertEquals(1, smtp.getReceivedMessages().length);
			assertEquals("周报", smtp.getReceivedMessages()[0].getSubject());
		} finally {
			// Stops the mail server even when an assertion fails, so the port is released.
			smtp.stop();
		}
	}

	@Test
	public void inboxesOpenFromTheDesktop() throws Exception {
		Browser b = login("lisi", "lisi");
		b.get("/webui/index.xul", "systemid=ERP");
		assertTrue(click(b, "wfinboxAction").contains("\"审批系统列表\""));
		// Closes the workflow inbox before the message inbox is opened.
		b.get("/update", "target=wfinboxWnd&event=onClose");
		assertTrue(click(b, "msginboxAction").contains("CommonListWindow id=msginboxWnd"));
	}

	@Test
	public void profileAndPasswordAreChanged() throws Exception {
		// Inserts a labor row and a linked user with id 7900 by SQL, so the test changes a user of
		// its own.
		sql("INSERT INTO labor (id, labornum, laborname, deptnum) VALUES (7900, 'WANG', '王五', 'ROOT')");
		sql("INSERT INTO ibsusers (id, userid, loginid, password, labornum) VALUES (7900, 'wang', 'wang', 'e10adc3949ba59abbe56e057f20f883e', 'WANG')");
		Browser b = login("wang", "123456");
		b.get("/webui/index.xul", "systemid=ERP");
		click(b, "profileAction");
		b.get("/update", "v.labor.email=wang@example.com&target=confirmAction&event=onClick");
		assertEquals("wang@example.com", sqlValue("select email from labor where id=7900"));
		click(b, "changepwdAction");
		// A confirmation that differs from the new password is refused with a message box, which
		// is dismissed next.
		String r = b.get("/update", "v.oldpassword=123456&v.newpassword=n7&v.confirmpassword=x&target=/modifypwWnd/confirmAction&event=onClick");
		assertTrue(r, r.contains("两次输入的新密码不一致"));
		b.get("/update", "answer=OK");
		// Resends only the confirmation; the old and new passwords entered before are expected to
		// still be in the form.
		b.get("/update", "v.confirmpassword=n7&target=/modifypwWnd/confirmAction&event=onClick");
		b.get("/update", "answer=OK");
		// login asserts the inbox redirect, so this fails unless the new password took effect.
		login("wang", "n7");
	}

	@Test
	public void aboutAndHelp() throws Exception {
		Browser b = login("admin", "admin");
		b.get("/webui/index.xul", "systemid=ERP");
		String r = click(b, "aboutAction");
		assertTrue(r, r.contains("AboutWnd id=aboutWnd") && r.contains("授权模式：演示授权") && r.contains("补丁版本"));
		b.get("/update", "target=aboutWnd&event=onClose");
		assertTrue(click(b, "helpAction").contains("Iframe id=helpView"));
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		Browser b = login("admin", "admin");
		b.get("/webui/index.xul", "systemid=ERP");
		assertTrue(click(b, "logoutAction").contains("REDIRECT /"));
		assertNull(b.session.getAttribute("userinfo"));
	}

	@Test
	public void windowsAreMaximisedAndRestored() throws Exception {
		Browser b = login("admin", "admin");
		b.get("/webui/index.xul", "systemid=ERP");
		// Reports a 1024x768 client area before opening the report window; the maximised width
		// checked below is 1019, five pixels less than 1024.
		b.get("/update", "target=topWnd&event=onClientInfo&value=0,0,1024,768");
		b.get("/update", "target=navTree&event=onSelect&value=10");
		click(b, "wndState");
		// Takes whichever desktop the loop over the session's desktop map visits last as the one
		// just used.
		Desktop d = null;
		for (Object o : ((Map) b.session.getAttribute("com.obvilor.zk.desktops")).values())
			d = (Desktop) o;
		assertEquals("1019", ((StateWindow) d.findComponent("reportWnd")).getWidth());
		b.get("/update", "target=navTree&event=onSelect&value=11");
		// Navigation node 11 opens MainWindow; the first wndState click makes its line end in
		// modal, the second restores it so the line ends right after the uuid.
		assertTrue(click(b, "wndState").matches("(?s).*MainWindow id=mainWnd uuid=\\w+ modal.*"));
		assertTrue(click(b, "wndState").matches("(?s).*MainWindow id=mainWnd uuid=\\w+\n.*"));
	}

	@Test
	public void userIsChosenByDepartment() throws Exception {
		Browser b = new Browser();
		b.get("/webui/login.xul", null);
		String r = click(b, "selectUserAction");
		assertTrue(r, r.contains("LoginUserWindow id=loginUserWnd"));
		// Selects department 0 in the tree, then user 1 of that department's list.
		b.get("/update", "target=loginDepartmentTree&event=onSelect&value=0");
		b.get("/update", "target=userOfDepartmentList&event=onSelect&value=1");
		r = click(b, "/loginUserWnd/confirmAction");
		// Confirming fills the username box with admin and closes the chooser.
		assertTrue(r, r.matches("(?s).*IUsernamebox id=username uuid=\\w+ \"admin\".*") && !r.contains("LoginUserWindow"));
	}

	@Test
	public void reportRunsFromTheNavigation() throws Exception {
		Browser b = login("admin", "admin");
		b.get("/webui/index.xul", "systemid=ERP");
		String r = b.get("/update", "target=navTree&event=onSelect&value=10");
		// The report iframe's URL must pass the logged-in user's labor number ADMIN.
		assertTrue(r, r.contains("Iframe id=reportView") && r.contains("?reportlet=system.cpt&labornum=ADMIN\""));
	}
}
