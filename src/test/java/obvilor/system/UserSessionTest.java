/*
 * Checks the IBSSESSION status recorded for admin when a UserSession is bound to a mock session
 * and when that session ends.
 */
package obvilor.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import obvilor.business.ServerTestBase;
import obvilor.domain.ibs.Ibssession;
import obvilor.domain.user.Ibsusers;

/**
 * 登录时绑定到会话的UserSession在IBSSESSION中记下“在线”，会话结束时记下“注销”
 */
public class UserSessionTest extends ServerTestBase {

	@Test
	public void recordsLoginAndLogout() throws Exception {
		IBOBaseDao dao = IBSServer.getIBSServer().getBaseDao();
		Ibsusers admin = (Ibsusers) dao.findUniqueBy(Ibsusers.class, "loginid", "admin");
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("userinfo", admin);
		// No login call is made; binding the UserSession attribute alone is expected to record the
		// online status.
		session.setAttribute("usersession", new UserSession(admin));
		assertEquals("在线", status());
		// Invalidating the session unbinds its attributes, and that alone is expected to record
		// the logout status.
		session.invalidate();
		assertEquals("注销", status());
	}

	private static String status() throws Exception {
		return ((Ibssession) IBSServer.getIBSServer().getBaseDao().findUniqueBy(Ibssession.class, "userid", "admin")).getStatus();
	}
}
