/*
 * Opens the value list app from the navigation and checks the list paging and total. It steps
 * through records, adds one with a generated number, and saves it only after the required fields
 * are filled. Deleting needs a YES answer, shown by the record count.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 作业1：值列表应用（MainWindow）从导航打开，列表分页与汇总，打开、上下条、新增编号、必输检查、保存、删除确认。
 */
public class MainWindowTest extends PageTestBase {

	@Test
	public void listOpenAddSaveDelete() throws Exception {
		open("I8LISTVALUE");
		// The first page must show record 1 of 5, page 1 of 2, and the total 15.
		assertTrue(page, page.contains("记录 1 / 5 条，所在 1 / 2 页") && page.contains("计：15"));
		get("/update?target=resultList&event=onSelect&value=1");
		get("/update?target=appTabbox&event=onSelect&value=1");
		assertTrue(page, page.contains("ibslistvalue.value uuid=") && page.contains("\"GREEN\""));
		click("下一条");
		assertTrue(page, page.contains("\"BLUE\""));
		click("新增");
		// A new record gets a generated value of V80 followed by two digits.
		assertTrue(page, page.matches("(?s).*ibslistvalue.value uuid=\\S+ \"V80\\d\\d\".*"));
		click("保存");
		assertTrue(page, page.contains("WRONGVALUE ibslistvalue.listname"));
		get("/update?v.ibslistvalue.listname=I8TEST&v.ibslistvalue.valdesc=test");
		click("保存");
		assertTrue(page, page.contains("记录已经保存！"));
		get("/update?target=appTabbox&event=onSelect&value=0");
		assertTrue(page, page.contains("/ 6 条"));
		get("/update?target=lastPage&event=onClick");
		get("/update?target=resultList&event=onSelect&value=2");
		click("删除");
		get("/update?answer=NO");
		assertTrue(page, page.contains("/ 6 条"));
		click("删除");
		get("/update?answer=YES");
		assertTrue(page, page.contains("/ 5 条"));
	}
}
