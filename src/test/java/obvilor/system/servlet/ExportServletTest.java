/*
 * Drives the export servlet directly with mock requests and reads back what it writes. Excel
 * output is parsed with jxl and its rows and cells are checked, HTML output is checked for its
 * download header, and the "sm" type is queried with a wrong and a right password. The two `get`
 * helpers build a fresh servlet for each call, store the optional where clause in the session as
 * "exportwherestr", and turn a raw query string into request parameters.
 */
package obvilor.system.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import jxl.Sheet;
import jxl.Workbook;
import obvilor.business.ServerTestBase;

/**
 * /ExportService：导出Excel，以及外部程序查询待办任务（口令错误时为state:-1）
 */
public class ExportServletTest extends ServerTestBase {

	@Test
	public void exportsRowsAndPendingTasks() throws Exception {
		// 查询条件取自导出对话框存入会话的值，请求参数中的不用
		MockHttpServletResponse xls = get("exptype=excel&tablename=IBSGLOBAL&colstr=IBSVAR,IBSVALUE", "ibsvar='系统名称'");
		// Sheet 0 of the returned bytes holds the header row followed by one row per exported
		// record.
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.getContentAsByteArray())).getSheet(0);
		// One header row plus the single record matched by the session's where clause.
		assertEquals(2, sheet.getRows());
		assertEquals("字段IBSVAR", sheet.getCell(0, 0).getContents());
		assertEquals("企业管理系统", sheet.getCell(1, 1).getContents());
		// The same filter is now passed only as a request parameter, with no session value, so
		// getting more than two rows shows the parameter is not applied.
		xls = get("exptype=excel&tablename=IBSGLOBAL&colstr=IBSVAR&wherestr=ibsvar='系统名称'", null);
		assertTrue(Workbook.getWorkbook(new ByteArrayInputStream(xls.getContentAsByteArray())).getSheet(0).getRows() > 2);
		// 导出的HTML作为下载文件返回
		assertTrue(get("exptype=html&content=<p>x</p>", null).getHeader("Content-Disposition").startsWith("attachment"));

		// A wrong password returns only the failure state, with no task list.
		assertEquals("state:-1", get("exptype=sm&userid=admin&password=wrong").getContentAsString().trim());
		String tasks = get("exptype=sm&userid=admin&password=admin").getContentAsString().trim();
		// state:任务数，再逐项列出：[<描述>][<应用说明>][<开始时间>][<应用>][<记录号>]
		assertEquals(tasks, tasks.substring(6, tasks.indexOf('^')), "" + (tasks.split("\\^\\[<").length - 1));
		assertTrue(tasks, tasks.contains("^[<审核调度任务>][<调度任务>]["));
		assertTrue(tasks, tasks.contains("][<SCHEDULTASK>][<14000>]^"));

		// 容器已按UTF-8解码的中文登录名
		sql("INSERT INTO ibsusers (id, userid, loginid, password, labornum) VALUES (29001, 'zhangsan', '张三', MD5('zs'), 'ZHANG')");
		// The inserted user is removed in finally, so a failed assertion does not leave it behind
		// for other tests.
		try {
			String zs = get("exptype=sm&userid=张三&password=zs").getContentAsString();
			// The response must be a state line but not the failure state.
			assertTrue(zs, zs.startsWith("state:") && !zs.startsWith("state:-1"));
		} finally {
			sql("DELETE FROM ibsusers WHERE id=29001");
		}
	}

	private static MockHttpServletResponse get(String query) throws Exception {
		return get(query, null);
	}

	/**
	 * Builds a new servlet for each call, so no servlet state carries over between requests.
	 */
	private static MockHttpServletResponse get(String query, String where) throws Exception {
		ExportServlet servlet = new ExportServlet();
		servlet.init(new MockServletConfig());
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/ExportService");
		// Set even when null, so calls without a where clause clear any value the session could
		// hold.
		req.getSession().setAttribute("exportwherestr", where);
		// Splits each pair at its first '=', so values may contain '=' ("wherestr=ibsvar='…'"
		// keeps the quoted part). Values are not URL-decoded, which lets Chinese text and "<p>" go
		// in literally.
		for (String p : query.split("&"))
			req.addParameter(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.doGet(req, resp);
		return resp;
	}
}
