/*
 * Works the group members child list on the user group page through PageClient, checking results
 * both in the reply text and in the database through HQL counts. An added row only reaches the
 * database when the master record is saved, and a deleted row is only removed then. A second test
 * expands a node of the modules child tree and saves an item added with relation defaults.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.IBSServer;

/**
 * 用户组页的子表 组成员（ListWindow ibsgroupusers）：显示、过滤、按关系默认值添加、
 * 编辑窗口里改值、随主记录保存、标记删除后保存。
 */
public class ChildListTest extends ServerTestBase {

	/**
	 * Counts I8BGRP member rows for one user directly in the database; the user id is placed
	 * inside quotes in the HQL, so it must not contain a quote itself.
	 */
	private int members(String userid) throws Exception {
		return IBSServer.getIBSServer().getBaseDao().selectCountByHql(
				"select count(*) from Ibsgroupusers t where t.grpname='I8BGRP' and t.userid='" + userid + "'");
	}

	@Test
	public void childRowsAreShownFilteredAddedAndRemovedWithTheMaster() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSGROUPS");
		// Selects the I8BGRP row in the result list, then switches to tab 1, where the child list
		// is shown.
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I8BGRP"));
		p = c.update("target=appTabbox&event=onSelect&value=1");
		assertTrue(p, p.contains("\"alice\"") && p.contains("\"bob\""));

		c.update("target=butonFilter&event=onClick");
		p = c.update("v.useridFilter=ali&target=ibsgroupusers&event=onOK");
		// Cuts the reply so it starts at the child list, so names elsewhere in the reply don't
		// count.
		p = p.substring(p.indexOf("TableList id=ibsgroupusersList"));
		assertTrue(p, p.contains("\"alice\"") && !p.contains("\"bob\""));
		// Clears the filter so the later steps see every member again.
		c.update("v.useridFilter=&target=ibsgroupusers&event=onOK");

		p = c.update("target=butonAdd&event=onClick");
		String grp = PageClient.uuid(p, "EditWindow", "ITextbox id=ibsgroupusers.grpname");
		// The new row's grpname is prefilled with the master's I8BGRP from the relation default.
		assertTrue(p, p.contains("ITextbox id=ibsgroupusers.grpname uuid=" + grp + " \"I8BGRP\""));
		// Sets the user id field, addressed by its uuid inside the edit window, without firing an
		// event.
		c.update("v." + PageClient.uuid(p, "EditWindow", "IBandbox id=ibsgroupusers.userid") + "=admin");
		p = c.update("target=" + PageClient.uuid(p, "appMenubar", "\"保存\"") + "&event=onClick");
		assertTrue(p, p.contains("记录已经保存"));
		assertEquals(1, members("admin"));

		c.update("target=ibsgroupusersList&event=onSelect&value=" + PageClient.row(p, "ibsgroupusersList", "admin"));
		c.update("target=butonDelete&event=onClick");
		// Delete only marks the row; the database still holds it until the master is saved.
		assertEquals(1, members("admin"));
		p = c.update("target=" + PageClient.uuid(p, "appMenubar", "\"保存\"") + "&event=onClick");
		assertEquals(0, members("admin"));
		// Checks only the part between the child list and the edit window.
		p = p.substring(p.indexOf("TableList id=ibsgroupusersList"), p.indexOf("EditWindow"));
		assertFalse(p, p.contains("\"admin\""));
	}

	/** 子表树 moduleapps：模块下的应用，展开应用显示其工具栏项；添加一项（关系默认值）随主记录保存 */
	@Test
	public void childTreeListExpandsANode() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_I8BMODULES");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I8BMOD"));
		p = c.update("target=appTabbox&event=onSelect&value=1");
		assertTrue(p, p.contains("\"IBSGROUPS\"") && !p.contains("\"SAVE\""));
		// Opening the first Treeitem of the child tree must bring in the app's toolbar items, SAVE
		// and CLEAR.
		p = c.update("target=" + PageClient.uuid(p, "TreeList id=treeList", "Treeitem") + "&event=onOpen&value=true");
		assertTrue(p, p.contains("\"SAVE\"") && p.contains("\"CLEAR\""));

		p = c.update("target=butonAdd&event=onClick");
		c.update("v.ibsmenus.keyvalue=I8BNOAPP&v.ibsmenus.header=未注册");
		c.update("target=" + PageClient.uuid(p, "appMenubar", "\"保存\"") + "&event=onClick");
		// The saved item must carry the relation defaults: parent module I8BMOD, menu type MODULE
		// and visible N.
		assertEquals(1, IBSServer.getIBSServer().getBaseDao().selectCountByHql("select count(*) from Ibsmenus t"
				+ " where t.keyvalue='I8BNOAPP' and t.parentmod='I8BMOD' and t.menutype='MODULE' and t.visible='N'"));
	}
}
