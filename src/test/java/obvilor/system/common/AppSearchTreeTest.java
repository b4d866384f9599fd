/*
 * Drives the tree search in the I8LISTVALUE application through page requests. It checks the query
 * conditions produced in multi-select and then single-select mode.
 */
package obvilor.system.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase.Browser;
import obvilor.system.ui.PageTestBase;

/**
 * 组合树查询的多选与单选：多选时所选节点的条件以“或者”组合，单选时选中节点即查询。
 */
public class AppSearchTreeTest extends PageTestBase {

	@Test
	public void multipleThenSingleSelect() throws Exception {
		open("I8LISTVALUE");
		get("/update?target=advanceTreeSearch&event=onClick");
		get("/update?target=multipleSelectBtn&event=onClick");
		// An empty selected list with the multiple flag confirms the tree is in multi-select mode
		// with nothing chosen.
		assertTrue(page, page.matches("(?s).*AppSearchTree id=appSearchTree uuid=\\w+ selected=\\[\\] multiple\n.*"));
		get("/update?target=" + Browser.uuid(page, "Listbox", 1) + "&event=onSelect&value=1");
		get("/update?target=appSearchTree&event=onSelect&value=1,2");
		// Selecting nodes 1 and 2 together joins their two listname conditions with or.
		assertTrue(page, page.contains("\"listname='I8COLOR' or listname='I8SIZE'\""));
		get("/update?target=singleSelectBtn&event=onClick");
		assertTrue(page, page.matches("(?s).*AppSearchTree id=appSearchTree uuid=\\w+ selected=\\[\\]\n.*"));
		get("/update?target=appSearchTree&event=onSelect&value=2");
		// In single mode, selecting node 2 alone queries only I8SIZE, and the count text shows 2
		// rows.
		assertTrue(page, page.contains("\"listname='I8SIZE'\"") && page.contains("/ 2 条"));
	}
}
