/*
 * Drives the mobile pages with a Browser helper that holds one session. It logs in by userid,
 * pages the department list and grid with their more buttons, then opens an inbox item as a record
 * form. Finally it checks the placeholder text of a cleared field.
 */
package obvilor.system.mi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.domain.user.Ibsusers;

/**
 * 第二代移动端：MiPage 凭 userid 登录，部门列表与部门网格点“更多”续页；待办任务打开 MiMainWindow 记录页，
 * 其下属人员 MiListWindow 按关系取数。
 */
public class MiPageTest extends ServerTestBase {

	@Test
	public void shellListMoreAndRecordForm() throws Exception {
		Browser b = new Browser();
		String page = b.get("/mobile/app/index.xul", "userid=admin");
		assertTrue(((Ibsusers) b.session.getAttribute("userinfo")).getUserid().equals("admin"));
		// The first page stops before D03; the more click below must append D03 and D04.
		assertTrue(page, page.contains("\"D02\"") && !page.contains("\"D03\""));
		String more = b.get("/update", "target=listMore&event=onClick");
		assertTrue(more, more.contains("\"D03\"") && more.contains("\"D04\""));
		// 部门网格：单元格由 DepartmentGridWindow 的同名方法生成，“更多”续页
		String grid = more.substring(more.indexOf("id=deptGrid"));
		assertTrue(grid, grid.contains("MiGridCellTitle") && grid.contains("\"D02\"") && !grid.contains("\"D03\""));
		// Clicks the first MiButton after deptGrid, the grid's more button.
		grid = b.get("/update", "target=" + Browser.uuid(grid, "MiButton", 0) + "&event=onClick");
		assertTrue(grid, grid.substring(grid.indexOf("id=deptGrid")).contains("\"D03\""));

		String inbox = b.get("/m/wfinbox.xul", "username=ADMIN");
		// Opens the inbox item at index 1.
		String form = b.get("/update", "target=" + Browser.uuid(inbox, "Listitem", 1) + "&event=onClick");
		assertTrue(form, form.contains("MiMainWindow id=mainWnd") && form.contains("\"财务部\""));
		assertTrue(form, form.contains("\"张会计\"") && form.contains("\"李出纳\""));
		// 清空的文本框失去焦点时显示输入提示，再获得焦点时清除它
		b.get("/update", "target=department.description&event=onChange&value=");
		form = b.get("/update", "target=department.description&event=onBlur");
		assertTrue(form, form.contains("\"请输入部门名称\""));
		form = b.get("/update", "target=department.description&event=onFocus");
		assertTrue(form, !form.contains("\"请输入部门名称\""));
	}
}
