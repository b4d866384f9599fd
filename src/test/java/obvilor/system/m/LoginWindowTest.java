/*
 * Checks the login page through the page servlet. A wrong password yields the error text and no
 * redirect. A right one redirects to the inbox with the user id upper-cased and leaves userinfo in
 * the session. Mail-link parameters log in directly, and the inbox then opens a task's record.
 */
package obvilor.system.m;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 登录页 /webui/login.xul（LoginWindow）经页面servlet：错误口令给出提示，正确口令转到本人的待办任务；
 * 工作流邮件里的链接带userid与口令摘要时自动登录。
 */
public class LoginWindowTest extends ServerTestBase {

	@Test
	public void wrongPasswordIsRefusedAndRightOneRedirects() throws Exception {
		Browser b = new Browser();
		String page = b.get("/webui/login.xul", null);
		assertTrue(page, page.contains("LoginWindow id=loginWnd"));

		String wrong = b.get("/update", "v.username=admin&v.password=wrong&target=loginAction&event=onClick");
		assertTrue(wrong, wrong.contains("密码输入错误"));
		// The refusal must come without a redirect.
		assertTrue(wrong, !wrong.contains("REDIRECT"));

		String right = b.get("/update", "v.username=admin&v.password=admin&target=loginAction&event=onClick");
		assertTrue(right, right.contains("REDIRECT /m/wfinbox.xul?username=ADMIN"));
		assertTrue(b.session.getAttribute("userinfo") != null);
	}

	@Test
	public void mailLinkLogsInAndInboxOpensTheTasksRecord() throws Exception {
		Browser b = new Browser();
		String login = b.get("/webui/login.xul", "userid=admin&password=21116c86a1014b6bfdd29734201ca434&pwdencode=true");
		assertTrue(login, login.contains("REDIRECT /m/wfinbox.xul?username=ADMIN"));

		String inbox = b.get("/m/wfinbox.xul", "username=ADMIN");
		assertTrue(inbox, inbox.contains("\"审核部门 D01\""));
		// Clicks the first inbox Listitem; the reply must be the record window, showing the
		// description of the task's department.
		String record = b.get("/update", "target=" + Browser.uuid(inbox, "Listitem", 0) + "&event=onClick");
		assertTrue(record, record.contains("MainDataWindow id=editWnd"));
		assertTrue(record, record.contains("Textbox id=department.description uuid=") && record.contains("\"财务部\""));
	}
}
