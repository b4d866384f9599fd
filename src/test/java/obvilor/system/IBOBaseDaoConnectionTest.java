/*
 * Checks that repeated findBy calls do not keep database connections open. It compares the
 * database's process count before and after 50 queries.
 */
package obvilor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obvilor.business.ServerTestBase;
import obvilor.domain.ibs.Ibsglobal;

import org.junit.Test;

/**
 * applicationContext.xml 配置的 IBOBaseDao：findBy 取的会话不关闭，每次查询后也要交还数据库连接，
 * 测试库的连接数（information_schema.processlist）不随查询次数增长。
 */
public class IBOBaseDaoConnectionTest extends ServerTestBase {

	private static int connections() throws Exception {
		// Counts the server processes connected to the current database, using the
		// information_schema.processlist view.
		return Integer.parseInt(sqlValue("select count(*) from information_schema.processlist where db=database()"));
	}

	@Test
	public void findByGivesConnectionsBack() throws Exception {
		IBOBaseDao dao = (IBOBaseDao) IBSServer.getIBSServer().getSpringContext().getBean("IBOBaseDao");
		int before = connections();
		for (int i = 0; i < 50; i++)
			assertEquals(1, dao.findBy(Ibsglobal.class, "ibsvar", "系统名称").size());
		int after = connections();
		// A slack of two allows for unrelated connections; keeping one connection per query would
		// add about 50.
		assertTrue("连接数 " + before + " -> " + after, after <= before + 2);
	}
}
