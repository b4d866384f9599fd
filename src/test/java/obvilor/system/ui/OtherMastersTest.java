package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 作业3：部门（TMainWindow 主树）在选中部门下新增下级，部门树（MainTreeListWindow）展开下级并打开记录，
 * 用户组（MainListWindow）经弹出编辑窗新增。
 */
public class OtherMastersTest extends PageTestBase {

	@Test
	public void treeMasterAddsChild() throws Exception {
		get("/update?target=navTree&event=onSelect&value=2");
		get("/update?target=mainTree&event=onSelect&value=1");
		click("新增");
		assertTrue(page, page.matches("(?s).*department.description uuid=\\S+\n.*department.parent uuid=\\S+ \"I8HQ\".*"));
		get("/update?v.department.deptnum=I8OPS&v.department.description=ops");
		click("保存");
		assertTrue(page, page.contains("\"八号总部\"") && page.contains("\"ops\""));
	}

	@Test
	public void treeListAndPopupEditor() throws Exception {
		get("/update?target=navTree&event=onSelect&value=3");
		String hq = page.substring(0, page.indexOf("\"I8HQ\""));
		hq = hq.substring(hq.lastIndexOf("Treeitem uuid=") + 14);
		get("/update?target=" + hq.substring(0, hq.indexOf(' ')) + "&event=onOpen&value=true");
		get("/update?target=treeList&event=onSelect&value=2");
		get("/update?target=appTabbox&event=onSelect&value=1");
		assertTrue(page, page.matches("(?s).*department.deptnum uuid=\\S+ \"I8RD\".*"));
		get("/update?target=navTree&event=onSelect&value=4");
		click("新增");
		get("/update?v.ibsgroups.grpname=I8GRP&target=confirmBtn&event=onClick");
		assertTrue(page, page.contains("\"I8GRP\"") && page.contains("记录 1 / 2 条"));
	}
}
