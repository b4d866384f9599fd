/*
 * Covers three other master window kinds on the library and group apps: adding a child under a
 * selected tree node, expanding a tree list and opening a record from it, and adding a group
 * through a popup edit dialog.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 作业3：文档库目录（TMainWindow 主树）在选中目录下新增下级，目录树（MainTreeListWindow）展开下级并打开记录，
 * 用户组（MainListWindow）经弹出编辑窗新增。
 */
public class OtherMastersTest extends PageTestBase {

	@Test
	public void treeMasterAddsChild() throws Exception {
		open("I8LIBMAIN");
		get("/update?target=mainTree&event=onSelect&value=1");
		click("新增");
		// The new child record starts with an empty description and its parent prefilled with the
		// selected directory I8LIBA.
		assertTrue(page, page.matches("(?s).*doclibary.description uuid=\\S+\n.*doclibary.parent uuid=\\S+ \"I8LIBA\".*"));
		get("/update?v.doclibary.libnum=I8LIBC&v.doclibary.description=ops");
		click("保存");
		assertTrue(page, page.contains("\"图纸\" open") && page.contains("\"ops\""));
	}

	@Test
	public void treeListAndPopupEditor() throws Exception {
		open("I8LIBTREE");
		// Cuts the page at the I8LIB label, then takes the text after the last "Treeitem uuid="
		// (14 characters) up to the next space: the uuid of that node.
		String hq = page.substring(0, page.indexOf("\"I8LIB\""));
		hq = hq.substring(hq.lastIndexOf("Treeitem uuid=") + 14);
		get("/update?target=" + hq.substring(0, hq.indexOf(' ')) + "&event=onOpen&value=true");
		get("/update?target=treeList&event=onSelect&value=1");
		get("/update?target=appTabbox&event=onSelect&value=1");
		assertTrue(page, page.matches("(?s).*doclibary.libnum uuid=\\S+ \"I8LIBA\".*"));
		open("I8GROUPS");
		click("新增");
		get("/update?v.ibsgroups.grpname=I8GRP&target=confirmBtn&event=onClick");
		// The new group must appear in the result list and the dialog must be gone.
		assertTrue(page, page.matches("(?s).*ResultList id=resultList.*Label uuid=\\S+ \"I8GRP\".*") && !page.contains("CommonDialog"));
	}
}
