/*
 * Exercises authorisation screens as admin through the page servlet, plus what a group member sees
 * after logging in. Grants for group I9GRP are read straight from ibsappauth through `grants`, and
 * `revokeAll` deletes them after every test. `treeIndex` and `openAuthOfI9grp` turn a rendered
 * page into the tree positions that onSelect events need. Tests that seed grants use SQL inserts
 * with fixed ids.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 授权管理：用户组应用（IbsgroupsWindow）的新组与组成员、应用权限（AppauthTree/AppauthWindow/AppauthCheckbox）、
 * 菜单项权限（AppmenuauthTree/AppmenuauthWindow）与门户权限弹出窗口、用户应用的权限一览（IbsusersAppauthList），
 * 以及组用户 i9user 登录后在导航树和工具栏上看到的权限。都经页面servlet从登录起运行。
 */
public class AuthorisationTest extends ServerTestBase {

	/**
	 * Runs after every test, so grants made or seeded by one test never reach the next.
	 */
	@After
	public void revokeAll() throws Exception {
		sql("DELETE FROM ibsappauth WHERE grpname='I9GRP'");
		sql("DELETE FROM ibsportalauth WHERE grpname='I9GRP'");
	}

	/**
	 * Returns the granted keys sorted and comma-joined, e.g. "ADD,READ,SAVE", or null when the
	 * group has no grants at all.
	 */
	private static String grants() throws Exception {
		return sqlValue("SELECT GROUP_CONCAT(keyvalue ORDER BY keyvalue) FROM ibsappauth WHERE grpname='I9GRP'");
	}

	/** 树（id）中id为itemId的树项之前的树项个数，即onSelect的序号 */
	private static int treeIndex(String page, String treeId, String itemId) {
		// Searching starts at the tree's own id, so tree items belonging to earlier trees on the
		// page are not counted.
		String part = page.substring(page.indexOf(" id=" + treeId + " "));
		return PageClient.count(part.substring(0, part.indexOf("Treeitem id=" + itemId + " ")), "Treeitem ");
	}

	/** 打开用户组应用，选中组I9GRP的授权页签，在应用树中选中“用户权限” */
	private String openAuthOfI9grp(PageClient c) throws Exception {
		String p = c.openApp("I8BMOD_IBSGROUPS");
		// The group row is looked up by name instead of by a fixed position, so other groups in
		// the list do not shift it.
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I9GRP"));
		// Tab index 2 is the authorisation tab.
		p = c.update("target=appTabbox&event=onSelect&value=2");
		// 没有指定系统的模块（文档库）列在每个系统下，树项id仍互不相同
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("Treeitem id=(\\w+Appauth) ").matcher(p);
		java.util.Set<String> ids = new java.util.HashSet<String>();
		while (m.find())
			assertTrue(m.group(1), ids.add(m.group(1)));
		assertTrue(ids.toString(), ids.contains("erpdeptdocAppauth") && ids.contains("hrdeptdocAppauth"));
		// Selects the "erpibsusers9Appauth" item by its position in the tree, which loads that
		// app's rights and menu items.
		return c.update("target=appauthTree&event=onSelect&value=" + treeIndex(p, "appauthTree", "erpibsusers9Appauth"));
	}

	@Test
	public void job1AddsAGroupWithAMember() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSGROUPS");
		// The save button's uuid is taken before "add" is clicked and reused for both saves below.
		String save = PageClient.uuid(p, "appMenubar", "\"保存\"");
		c.update("target=" + PageClient.uuid(p, "appMenubar", "\"添加\"") + "&event=onClick");
		// The group name is sent together with the save click.
		assertTrue(c.update("v.ibsgroups.grpname=I9T1&target=" + save + "&event=onClick").contains("记录已经保存"));
		// Adds a member row to the group's member list.
		p = c.update("target=butonAdd&event=onClick");
		// Fills the member's user id through the edit window's bandbox, located by its uuid.
		c.update("v." + PageClient.uuid(p, "EditWindow", "IBandbox id=ibsgroupusers.userid") + "=i9user");
		c.update("target=" + save + "&event=onClick");
		assertEquals("1", sqlValue("SELECT COUNT(*) FROM ibsgroupusers WHERE grpname='I9T1' AND userid='i9user'"));
		// 授权页签是新组的：没有任何权限标记
		p = c.update("target=appTabbox&event=onSelect&value=2");
		// A group with no grants shows only its name and the "[****]" marker.
		assertTrue(p, p.contains("\"I9T1\"") && p.contains("\"用户组[****]\""));
		p = c.update("target=appTabbox&event=onSelect&value=0");
		// `row` throws when the text is absent, so this passing means I9T1 is listed.
		assertTrue(p, PageClient.row(p, "resultList", "I9T1") > 0);
	}

	@Test
	public void job2GrantsAndRevokesAnAppsStandardRights() throws Exception {
		PageClient c = new PageClient();
		openAuthOfI9grp(c);
		// Granting "add" also checks and grants save and read.
		String p = c.update("target=appadd&event=onCheck&value=true");
		assertTrue(p, p.contains("\"保存\" checked") && p.contains("\"读取\" checked"));
		assertEquals("ADD,READ,SAVE", grants());
		// Revoking save also unchecks add, leaving only read.
		p = c.update("target=appsave&event=onCheck&value=false");
		assertTrue(p, p.contains("\"添加\" unchecked"));
		assertEquals("READ", grants());
		// Revoking the last right leaves no rows, so `grants` gives null.
		c.update("target=appread&event=onCheck&value=false");
		assertEquals(null, grants());
	}

	@Test
	public void job3GrantsAndRevokesMenuItemsAndAPortal() throws Exception {
		PageClient c = new PageClient();
		String p = openAuthOfI9grp(c);
		// "[*]" marks menu items that can be granted but are not granted yet.
		assertTrue(p, p.contains("\"查询[*]\"") && p.contains("\"高级查询[*]\""));
		// Selects the first menu item so its read box can be checked.
		c.update("target=appmenuauthTree&event=onSelect&value=0");
		c.update("target=menusread&event=onCheck&value=true");
		assertEquals("SEARCH", grants());
		// "Grant all" adds every menu item, shown as "[√]".
		p = c.update("target=menuAuthAll&event=onClick");
		assertTrue(p, p.contains("\"高级查询[√]\""));
		assertEquals("SEARCH,SEARCHMORE", grants());
		// "Cancel all" removes every menu-item grant again.
		c.update("target=menuCancelAll&event=onClick");
		assertEquals(null, grants());

		// 门户部件的授权图标打开门户权限窗口：添加一行并保存
		c.get("/webui/index.xul", "systemid=ERP");
		// The first navigation item shows the portal window that contains the authorisation icon.
		p = c.update("target=navTree&event=onSelect&value=0");
		c.update("target=" + PageClient.uuid(p, "PortalWindow", "portlet_auth.gif") + "&event=onClick");
		p = c.update("target=butonAdd&event=onClick");
		c.update("v." + PageClient.uuid(p, "EditWindow", "id=ibsportalauth.portal ") + "=PORTAL12&v."
				+ PageClient.uuid(p, "EditWindow", "id=ibsportalauth.grpname ") + "=I9GRP");
		// Saving writes the entered row to ibsportalauth.
		p = c.update("target=saveAuthBtn&event=onClick");
		assertEquals("PORTAL12", sqlValue("SELECT portal FROM ibsportalauth WHERE grpname='I9GRP'"));
	}

	@Test
	public void job4ShowsAUsersRights() throws Exception {
		// Seeds read, save and the advanced-search menu right for the user app.
		sql("INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES (9900, 'IBSUSERS9', 'I9GRP', 'READ'),"
				+ " (9901, 'IBSUSERS9', 'I9GRP', 'SAVE'), (9902, 'IBSUSERS9', 'I9GRP', 'SEARCHMORE')");
		PageClient c = new PageClient();
		String p = c.openApp("I9MOD_IBSUSERS9");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "i9user"));
		p = c.update("target=appTabbox&event=onSelect&value=2");
		p = p.substring(p.indexOf("IbsusersAppauthList id="));
		// The "用户权限" row must show its four right cells as √, -, √, -.
		assertTrue(p, p.matches("(?s).*\"用户权限\"\\s+Treecell \\S+ \"√\"\\s+Treecell \\S+ \"-\"\\s+Treecell \\S+ \"√\"\\s+Treecell \\S+ \"-\".*"));
		// Only the granted menu item is listed, not the ungranted plain search.
		assertTrue(p, p.contains("\"高级查询\"") && !p.contains("\"查询\""));
		// Apps the group has no grants on do not appear in the list.
		assertFalse(p, p.contains("\"人员报表\"") || p.contains("\"用户组\""));
	}

	@Test
	public void job5TheGroupsUserSeesOnlyWhatIsGranted() throws Exception {
		// Grants only read and search, nothing else.
		sql("INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES (9910, 'IBSUSERS9', 'I9GRP', 'READ'),"
				+ " (9911, 'IBSUSERS9', 'I9GRP', 'SEARCH')");
		PageClient c = new PageClient();
		c.get("/webui/login.xul", null);
		c.update("v.username=i9user&v.password=i9user&target=loginAction&event=onClick");
		String p = c.get("/webui/index.xul", "systemid=ERP");
		// The navigation tree holds exactly two items: the 授权管理 node and the single granted app.
		assertEquals(p, 2, PageClient.count(p, "Treeitem "));
		assertTrue(p, p.contains("\"授权管理\"") && p.contains("Treeitem id=I9MOD_IBSUSERS9 "));
		p = c.update("target=navTree&event=onSelect&value=1");
		// Cuts the page down to the toolbar, between the menubar and the message bar.
		String bar = p.substring(p.indexOf("IMenubar"), p.indexOf("Label id=messagebar"));
		assertTrue(bar, bar.contains("\"查询\"") && !bar.contains("\"保存\"") && !bar.contains("\"添加\""));

		// With SEARCH revoked, reopening the app must drop the query button, which shows rights
		// are read again on each open.
		sql("DELETE FROM ibsappauth WHERE id=9911");
		p = c.update("target=navTree&event=onSelect&value=1");
		bar = p.substring(p.indexOf("IMenubar"), p.indexOf("Label id=messagebar"));
		assertFalse(bar, bar.contains("\"查询\""));
	}
}
