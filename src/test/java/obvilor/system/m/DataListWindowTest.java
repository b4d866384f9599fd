package obvilor.system.m;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 移动端数据列表 /m/departmentlist.xul：翻页，点行打开记录页 MainDataWindow，
 * 必填字段为空时拒绝保存，改好后保存入库。
 */
public class DataListWindowTest extends ServerTestBase {

	@Test
	public void pagesOpensAndSavesWithRequiredCheck() throws Exception {
		Browser b = new Browser();
		String list = b.get("/m/departmentlist.xul", null);
		assertTrue(list, list.contains("\"1 / 2 页\"") && list.contains("\"D01\""));
		String next = b.get("/update", "target=nextPage&event=onClick");
		assertTrue(next, next.contains("\"2 / 2 页\"") && next.contains("\"D04\"") && !next.contains("\"D01\""));

		list = b.get("/m/departmentlist.xul", null);
		b.get("/update", "target=" + Browser.uuid(list, "Listitem", 1) + "&event=onClick");
		String empty = b.get("/update", "v.department.description=&target=saveAction&event=onClick");
		assertTrue(empty, empty.contains("WRONGVALUE department.description"));
		String saved = b.get("/update", "v.department.description=采购一部&target=saveAction&event=onClick");
		assertTrue(saved, !saved.contains("WRONGVALUE") && !saved.contains("MESSAGEBOX"));
		assertTrue(list, sqlValue("select description from department where deptnum='D02'").equals("采购一部"));
	}
}
