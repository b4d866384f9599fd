/*
 * Checks two refusals on the user group page: typing an existing group name triggers the unique
 * index message, and saving with the emptied name reports the required field. The group count must
 * not change.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 用户组名有唯一索引（Ibstabindex/Ibstabindexkey）：输入已有的组名被拒绝；组名是必输字段：空组名不保存。
 */
public class KeyCheckTest extends ServerTestBase {

	@Test
	public void duplicateAndEmptyGroupNamesAreRefused() throws Exception {
		// Row count taken before the test, compared at the end to prove nothing was stored.
		String groups = sqlValue("select count(*) from ibsgroups");
		PageClient c = new PageClient();
		c.get("/ibs/ibsgroup.xul", null);
		String p = c.update("v.ibsgroups.grpname=ADMIN");
		assertTrue(p, p.contains("grpname='ADMIN' \n已经在数据库中存在！"));
		p = c.update("answer=OK");
		// After OK the name field is cleared: its line ends right after the uuid.
		assertTrue(p, p.contains("ITextbox id=ibsgroups.grpname uuid=" + PageClient.uuid(p, "", "id=ibsgroups.grpname") + "\n"));
		p = c.update("target=saveBtn&event=onClick");
		assertTrue(p, p.contains("WRONGVALUE ibsgroups.grpname") && p.contains("不能为空"));
		assertEquals(groups, sqlValue("select count(*) from ibsgroups"));
	}
}
