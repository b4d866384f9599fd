/*
 * Checks each login return code against the default admin user. It also uses two extra users, one
 * disabled and one with an expiry date long past.
 */
package obvilor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.user.IbsusersSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.util.EncryptString;

/**
 * 登录：LoginWindow按返回值显示结果（>0成功，0密码错，-1无此用户，-2禁用，-3过期）
 */
public class IbsusersSrvTest extends ServerTestBase {

	@Test
	public void loginGivesTheCodesTheLoginWindowReads() throws Exception {
		String pw = EncryptString.Encode("pw");
		// Both extra users share the encoded form of pw, so only their status or expiry can cause
		// a failure.
		sql("INSERT INTO ibsusers (id, userid, loginid, password, labornum, status, expiredate) VALUES"
				+ " (901, 'off', 'off', '" + pw + "', 'ADMIN', '禁用', NULL),"
				+ " (902, 'old', 'old', '" + pw + "', 'ADMIN', NULL, '2000-01-01')");
		IbsusersSrv srv = (IbsusersSrv) IBOSrvUtil.getSrv("ibsusers");

		assertEquals(-1, srv.login("nobody", "admin"));
		assertEquals(0, srv.login("admin", "wrong"));
		// A failed login leaves no logged-in user behind.
		assertNull(srv.getLoginUser());
		assertEquals(-2, srv.login("off", "pw"));
		assertEquals(-3, srv.login("old", "pw"));
		// Login id ADMIN in upper case is accepted for the admin user, and a positive value means
		// success.
		assertTrue(srv.login("ADMIN", "admin") > 0);
		assertEquals("admin", srv.getLoginUser().getUserid());
		// 邮件中的登录链接带的是已加密的密码
		assertTrue(srv.login("admin", EncryptString.Encode("admin"), true) > 0);
		// With the third argument true the given password is compared as already encoded, so the
		// plain text admin fails with 0.
		assertEquals(0, srv.login("admin", "admin", true));
	}
}
