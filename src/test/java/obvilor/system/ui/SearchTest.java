/*
 * Runs the search paths of the value list app in order and checks the record count after each one.
 * The paths are the full-screen search, the advanced field search saved as a query, the combined
 * tree query saved and called again, and the quick search box. Each step relies on the filter
 * state the one before it left.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 作业2：值列表应用的全屏搜索页、高级字段搜索（存为查询模板）、组合树查询（存为查询模板，再从已保存查询调用）和查询框快速搜索。
 */
public class SearchTest extends PageTestBase {

	@Test
	public void screenAdvancedTreeAndQuickSearch() throws Exception {
		open("I8LISTVALUE");
		get("/update?target=screenSearch&event=onClick");
		get("/update?v.value=GREEN&target=screenConfirmBtn&event=onClick");
		assertTrue(page, page.contains("/ 1 条"));
		get("/update?target=screenCancelBtn&event=onClick");
		get("/update?target=advanceSearch&event=onClick");
		get("/update?v.searchStr=&v.searchfield=value&v.compute==&v.fieldword=RED&target=addBtn&event=onClick");
		get("/update?v.fieldword=S&v.combotype=or&target=addBtn&event=onClick");
		assertTrue(page, page.contains("\"value = 'S' or value = 'RED'\""));
		get("/update?target=confirmBtn&event=onClick");
		assertTrue(page, page.contains("/ 2 条"));
		get("/update?target=saveToIbsqueryBtn&event=onClick");
		get("/update?v.ibsquery.queryname=reds&target=ibsquerySaveBtn&event=onClick");
		// The saved query must appear as a mysearch menu item labelled reds.
		assertTrue(page, page.matches("(?s).*Menuitem id=mysearch\\d+ uuid=\\S+ \"reds\".*"));
		get("/update?target=cancelBtn&event=onClick");
		get("/update?target=advanceTreeSearch&event=onClick");
		get("/update?target=appSearchTree&event=onSelect&value=1");
		assertTrue(page, page.contains("\"listname='I8COLOR'\"") && page.contains("/ 3 条"));
		get("/update?v.appsearchquery_textbox=colors&target=saveQueryBtn&event=onClick");
		get("/update?answer=OK");
		get("/update?target=searchallrecord&event=onClick");
		assertTrue(page, page.contains("/ 5 条"));
		// Clicking the saved query colors filters back down to 3.
		click("colors");
		assertTrue(page, page.contains("/ 3 条"));
		get("/update?target=listname&event=onOK&value=size");
		assertTrue(page, page.contains("/ 2 条"));
	}
}
