/*
 * Runs the member sub-list's import/export dialog through the page servlet, then feeds the export
 * URL that the dialog produced to the export servlet in the same session. A one-row Excel file
 * built in memory with jxl is then uploaded through the import button, and the inserted member is
 * counted with HQL.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import obvilor.business.ServerTestBase;
import obvilor.system.IBSServer;
import obvilor.system.servlet.ExportServlet;

/**
 * 导出导入：组成员子表的“导入导出”对话框：导出到Excel（对话框给出的/ExportService地址），
 * 再导入一个Excel文件。
 */
public class ExportImportTest extends ServerTestBase {

	@Test
	public void childListIsExportedAndAFileImported() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSGROUPS");
		// Selects group I8BGRP, and tab 1 shows its member list.
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I8BGRP"));
		c.update("target=appTabbox&event=onSelect&value=1");
		c.update("target=butonExportExcel&event=onClick");
		p = c.update("target=exportExcelBtn&event=onClick");
		// The export URL is the first quoted value after the iframe's id.
		String src = p.substring(p.indexOf("\"", p.indexOf("Iframe id=exportIframe")) + 1);
		src = src.substring(0, src.indexOf('"'));
		assertTrue(src, src.startsWith("/ExportService?exptype=excel&tablename=IBSGROUPUSERS&colstr=GRPNAME,USERID,"));

		// `sc` is the servlet context from the base class, shared with the page servlet.
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "GET", "/ExportService");
		// Reuses the browser session, where the dialog stored the export condition that limits
		// rows to the selected group.
		req.setSession(c.session());
		for (String pair : src.substring(src.indexOf('?') + 1).split("&")) {
			// The limit of 2 keeps any '=' inside a value, and each value is URL-decoded because
			// the dialog encoded it.
			String[] kv = pair.split("=", 2);
			req.addParameter(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		ExportServlet servlet = new ExportServlet();
		servlet.init(new MockServletConfig(sc));
		servlet.doGet(req, resp);
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(resp.getContentAsByteArray())).getSheet(0);
		// One header row plus the group's two members.
		assertEquals(3, sheet.getRows());
		// jxl takes column first, so this is the USERID column of the first data row.
		assertEquals("alice", sheet.getCell(1, 1).getContents());

		// Builds an .xls in memory: the header row names the columns and row 1 adds member "dave"
		// to I8BGRP.
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		WritableWorkbook w = Workbook.createWorkbook(file);
		WritableSheet s = w.createSheet("Ibsgroupusers", 0);
		s.addCell(new Label(0, 0, "GRPNAME"));
		s.addCell(new Label(1, 0, "USERID"));
		s.addCell(new Label(0, 1, "I8BGRP"));
		s.addCell(new Label(1, 1, "dave"));
		w.write();
		w.close();
		// The import button replies with an UPLOAD instruction, which `upload` then answers with
		// the file.
		assertTrue(c.update("target=importDataBtn&event=onClick").contains("UPLOAD"));
		p = c.upload("members.xls", file.toByteArray());
		assertTrue(p, p.contains("数据已经成功导入到系统中"));
		assertEquals(1, IBSServer.getIBSServer().getBaseDao().selectCountByHql(
				"select count(*) from Ibsgroupusers t where t.grpname='I8BGRP' and t.userid='dave'"));
	}
}
