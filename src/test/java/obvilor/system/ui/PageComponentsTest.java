/*
 * Checks page components through the page servlet: search boxes on the labor and value-list apps,
 * record inputs saved through the toolbar, a popup child editor with its link, and the new
 * desktop. Each `openApp` logs in again and reopens the app, which resets any values left in
 * earlier search boxes. Results are checked in the returned page text, cut down where needed by
 * `listed`, and stored values are checked with SQL.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 页面上的组件：人员应用（新界面工具栏、查询框、单选框、时间框、日期时间框、结构框），值列表的排序号查询框，
 * 部门人员子表的弹出编辑与链接，新界面桌面的所在单位、系统切换、系统入口、通知、日历与延迟加载页签。
 */
public class PageComponentsTest extends ServerTestBase {

	/**
	 * Keeps only the page text from the result list onward, so matches elsewhere on the page do
	 * not count.
	 */
	private static String listed(String p, String list) {
		return p.substring(p.indexOf("ResultList id=" + list));
	}

	/** 人员应用：按委托、日工时、只有上限的日工时与其区间查询；记录页改单选、时间、日期时间，经新界面工具栏保存，结构框显示部门路径 */
	@Test
	public void laborSearchBoxesAndRecordInputs() throws Exception {
		PageClient c = new PageClient();
		c.openApp("I21MOD_I21LABOR");
		// Selects the first option of the delegation radio box as a search condition.
		c.update("target=consign&event=onSelect&value=0");
		String p = listed(c.update("target=searchBtn&event=onClick"), "resultList");
		assertTrue(p, p.contains("\"L21A\"") && !p.contains("\"L21B\""));
		c.openApp("I21MOD_I21LABOR");
		// A single value searches for equality.
		p = listed(c.update("v.workhours=4.5&target=searchBtn&event=onClick"), "resultList");
		assertTrue(p, p.contains("\"L21B\"") && !p.contains("\"L21A\""));
		c.openApp("I21MOD_I21LABOR");
		// Only an upper bound: 5 or less.
		p = listed(c.update("v.e_workhours=5&target=searchBtn&event=onClick"), "resultList");
		assertTrue(p, p.contains("\"L21B\"") && !p.contains("\"L21A\""));
		c.openApp("I21MOD_I21LABOR");
		// A range from 5 to 9 swaps which labor is found.
		p = listed(c.update("v.s_workhours=5&v.e_workhours=9&target=searchBtn&event=onClick"), "resultList");
		assertTrue(p, p.contains("\"L21A\"") && !p.contains("\"L21B\""));

		// Row 0 is L21A, the only record left by the last search.
		c.update("target=resultList&event=onSelect&value=0");
		p = c.update("target=appTabbox&event=onSelect&value=1");
		// The structure box shows the department path read-only.
		assertTrue(p, p.contains("IStructbox id=labor.deptnum.structbox uuid=") && p.contains("\"\\\\总部\\设备部\" readonly"));
		assertTrue(p, p.matches("(?s).*IRadiobox id=labor.consign uuid=\\S+ selected=0.*"));
		// The menu entry under the work-time field replies with a wrong-value marker for that
		// field.
		p = c.update("target=" + PageClient.uuid(p, "labor.worktimeMenu", "\"上班时间说明\"") + "&event=onClick");
		assertTrue(p, p.contains("WRONGVALUE labor.worktime") && p.contains("WORKTIME"));
		// 25 hours is out of range and is rejected with a message.
		p = c.update("target=labor.worktime&event=onChange&value=25");
		assertTrue(p, p.contains("小时数值必须在0~24之内！"));
		p = c.update("target=labor.worktime&event=onChange&value=9");
		// A valid hour is shown as hours, minutes and seconds.
		assertTrue(p, p.matches("(?s).*ITimebox id=labor.worktime uuid=\\S+ \"9:0:0\".*"));
		c.update("target=labor.consign&event=onCheck&value=1");
		c.update("target=labor.consigsdate&event=onChange&value=2026-12-01 08:30:00");
		p = c.update("target=" + PageClient.uuid(p, "appMenubar", "\"保存\"") + "&event=onClick");
		assertTrue(p, p.contains("记录已经保存"));
		// Reads all three edited columns back as one string, which confirms the save stored each
		// of them.
		assertEquals("否 9:0:0 2026-12-01 08:30:00", sqlValue(
				"select concat(consign, ' ', worktime, ' ', consigsdate) from labor where labornum='L21A'"));
	}

	/** 值列表：排序号等于、区间、只有上限 */
	@Test
	public void valueListLongSearchBoxes() throws Exception {
		PageClient c = new PageClient();
		c.openApp("I8MOD_I8LISTVALUE");
		// onOK in the sort-number box runs the search: 1 of 1 record.
		String p = c.update("v.orderby=3&target=orderby&event=onOK");
		assertTrue(p, p.contains("记录 1 / 1 条") && p.contains("\"BLUE\""));
		// 清空查询框再查询，不再按原值过滤
		p = c.update("v.orderby=&target=orderby&event=onOK");
		assertTrue(p, p.contains("记录 1 / 5 条"));
		c.openApp("I8MOD_I8LISTVALUE");
		// Sort numbers 2 to 4 match 3 of the 5 values.
		p = c.update("v.s_orderby=2&v.e_orderby=4&target=e_orderby&event=onOK");
		assertTrue(p, p.contains("记录 1 / 3 条"));
		c.openApp("I8MOD_I8LISTVALUE");
		// Only an upper bound of 2 matches 2 values.
		p = c.update("v.e_orderby=2&target=e_orderby&event=onOK");
		assertTrue(p, p.contains("记录 1 / 2 条"));
	}

	/** 部门 D04 的人员子表：添加在弹出的编辑窗口里确定后保存（取部门编号）；“链接”打开人员应用的该人员 */
	@Test
	public void staffPopupEditorAndApplink() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("DOCLIB_DEPTDOC");
		// Opens department D04, and tab 1 is its staff sub-list.
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "D04"));
		p = c.update("target=appTabbox&event=onSelect&value=1");
		assertTrue(p, p.contains("\"链接\""));
		// "Add data" opens a modal popup edit window, not an inline row.
		p = c.update("target=" + PageClient.uuid(p, "ListWindow id=labors", "\"添加数据\"") + "&event=onClick");
		assertTrue(p, p.matches("(?s).*EditWindow id=mainWnd uuid=\\S+ \"数据编辑窗口\" modal\n.*"));
		c.update("v." + PageClient.uuid(p, "EditWindow", "labor.labornum") + "=L21P&v."
				+ PageClient.uuid(p, "EditWindow", "labor.laborname") + "=弹出");
		// The confirm label holds two spaces, and the lookup depends on that exact text.
		p = c.update("target=" + PageClient.uuid(p, "EditWindow", "确  定") + "&event=onClick");
		// The department number was taken from the parent record.
		assertEquals("D04", sqlValue("select deptnum from labor where labornum='L21P'"));
		c.update("target=laborsList&event=onSelect&value=" + PageClient.row(p, "laborsList", "L21B"));
		p = c.update("target=" + PageClient.uuid(p, "ListWindow id=labors", "\"链接\"") + "&event=onClick");
		// The last main window is the one the link just opened.
		p = p.substring(p.lastIndexOf("MainWindow id=mainWnd"));
		assertTrue(p, p.contains("modal") && p.contains("ITextbox id=labor.labornum") && p.contains("\"L21B\""));
	}

	/** 新界面桌面：所在单位、系统切换与系统入口（转到人事系统）、通知、日历、延迟加载的页签 */
	@Test
	public void xuiDesktopMenuItemsCalendarAndLazyTabs() throws Exception {
		PageClient c = new PageClient();
		// Used here for the admin login.
		c.openApp("SYSTEM_IBSSYSTEM");
		String p = c.get("/webui/xindex.xul", "systemid=ERP");
		assertTrue(p, p.contains("UserLabel id=userDept") && p.contains("\"所在单位：总部\""));
		assertTrue(p, p.contains("XMenuItemNotice id=noticeItem") && p.contains("XMenuChildItem"));
		// Only the first desk tab's list is rendered, and the message inbox appears once its tab
		// is selected.
		assertTrue(p, p.contains("CommonListWindow id=wfinboxWnd") && !p.contains("msginboxWnd"));
		p = c.update("target=deskTabbox&event=onSelect&value=1");
		assertTrue(p, p.contains("CommonListWindow id=msginboxWnd"));
		// Changing the calendar date shows a message with the current time.
		p = c.update("target=deskCalendar&event=onChange&value=2026-12-25");
		assertTrue(p, p.contains("\"目前的时间：") && p.contains("2026"));
		// Dismisses that message before the next click.
		c.update("answer=OK");
		p = c.update("target=" + PageClient.uuid(p, "SystemSelect", "\"人事系统\"") + "&event=onClick");
		assertTrue(p, p.contains("REDIRECT /webui/index.xul?systemid=HR"));
		// Reloads the desktop to try the direct system entry button as well.
		c.get("/webui/xindex.xul", "systemid=ERP");
		p = c.update("target=hrSystem&event=onClick");
		assertTrue(p, p.contains("REDIRECT /webui/index.xul?systemid=HR"));
	}
}
