package obvilor.system.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.ui.PageClient;

/**
 * 导入导出对话框：把所选字段存为导出设置，在“保存的设置”中按设置导出XML，快速导出设置菜单列出它。
 */
public class ExportListDialogTest extends ServerTestBase {

	@Test
	public void savedExportSettingExportsXml() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSGROUPS");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I8BGRP"));
		c.update("target=appTabbox&event=onSelect&value=1");
		c.update("target=butonExportExcel&event=onClick");
		c.update("target=exportlistList&event=onSelect&value=2");
		// The chosen fields are saved as the setting userids21.
		p = c.update("v.myexportname=userids21&target=addMyexportBtn&event=onClick");
		assertTrue(p, p.contains("保存设置成功！"));
		p = c.update("answer=OK");
		// After OK, the new setting is shown on the selected "保存的设置" tab.
		assertTrue(p, p.contains("\"userids21\"") && p.contains("Tab uuid=") && p.contains("\"保存的设置\" selected"));
		p = c.update("target=exportXMLBysetBtn&event=onClick");
		// The URL carries table, columns and the group's condition, URL-encoded: grpname='I8BGRP'
		// becomes grpname%3D%27I8BGRP%27.
		assertTrue(p, p.contains("\"/ExportService?exptype=xml&tablename=IBSGROUPUSERS&colstr=USERID,&wherestr=grpname%3D%27I8BGRP%27&orderby=\""));
		c.update("target=" + PageClient.uuid(p, "ExportListDialog", "\"导出XML数据\"") + "&event=onClose");
		c.update("target=exportlistWnd&event=onClose");
		// Reopening the export menu must now list the saved setting.
		p = c.update("target=butonExportExcel&event=onClick");
		assertTrue(p, p.matches("(?s).*Menuitem uuid=\\w+ \"userids21\".*"));
	}
}
