/*
 * Counts ibssqllog rows for one user before and after UI actions. It checks that a successful
 * login and the about action each add one row, while a failed login adds none.
 */
package obvilor.system.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.IBSServer;
import obvilor.system.ui.PageClient;

/**
 * 系统参数 ActionLog 指定的操作日志类：登录成功记一条 ibssqllog，密码错误不记；关于对话框（TopWindow.LogingAction）记一条。
 */
public class IbssqllogActionLogTest extends ServerTestBase {

	private int count(String content) throws Exception {
		// The content is embedded in the HQL as given, so callers pass fixed text without quotes.
		return IBSServer.getIBSServer().getBaseDao().selectCountByHql("select count(*) from Ibssqllog t"
				+ " where t.ownertable='IBSUSERS' and t.ownerid='i9user' and t.opcontent='" + content + "'");
	}

	@Test
	public void loginAndTopMenuAreLogged() throws Exception {
		// The starting counts are taken first and later compared as differences, so rows left by
		// earlier runs do not matter.
		int logins = count("登录：i9user"), abouts = count("菜单：about");
		PageClient c = new PageClient();
		c.get("/webui/login.xul", null);
		c.update("v.username=i9user&v.password=wrong&target=loginAction&event=onClick");
		// A wrong password leaves the login count unchanged.
		assertEquals(logins, count("登录：i9user"));
		c.update("v.username=i9user&v.password=i9user&target=loginAction&event=onClick");
		assertEquals(logins + 1, count("登录：i9user"));
		c.get("/webui/index.xul", "systemid=ERP");
		c.update("target=aboutAction&event=onClick");
		// Opening the about dialog from the top window adds exactly one menu log row.
		assertEquals(abouts + 1, count("菜单：about"));
	}
}
