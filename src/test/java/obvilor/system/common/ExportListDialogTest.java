/*
 * Drives the export dialog of the I8BMOD_IBSGROUPS application through PageClient and checks the
 * ExportService URL each export produces. It first saves the selected column as a named setting
 * and exports by it. It then inserts a shared setting with the same name, owned by another user,
 * to check that the two stay separate in the quick-export menu. Finally it exports by a new column
 * selection, removing the inserted rows in finally.
 */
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
		// PageClient.row turns the I8BGRP label into the index that onSelect expects.
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I8BGRP"));
		c.update("target=appTabbox&event=onSelect&value=1");
		c.update("target=butonExportExcel&event=onClick");
		c.update("target=exportlistList&event=onSelect&value=2");
		p = c.update("v.myexportname=userids21&target=addMyexportBtn&event=onClick");
		assertTrue(p, p.contains("保存设置成功！"));
		p = c.update("answer=OK");
		assertTrue(p, p.contains("\"userids21\"") && p.contains("Tab uuid=") && p.contains("\"保存的设置\" selected"));
		p = c.update("target=exportXMLBysetBtn&event=onClick");
		assertTrue(p, p.contains("\"/ExportService?exptype=xml&tablename=IBSGROUPUSERS&colstr=USERID,\""));
		c.update("target=" + PageClient.uuid(p, "ExportListDialog", "\"导出XML数据\"") + "&event=onClose");
		c.update("target=exportlistWnd&event=onClose");
		// 另一用户共享的同名设置（GRPNAME）不并入本人设置的字段
		sql("INSERT INTO ibsexports (id, expname, ownertable, isdefault, isshare, userid) VALUES (21990, 'userids21', 'IBSGROUPUSERS', '否', '是', 'lisi')");
		sql("INSERT INTO ibsexpcols (id, expname, tablename, colname, position, userid) VALUES (21990, 'userids21', 'IBSGROUPUSERS', 'GRPNAME', 1, 'lisi')");
		try {
			p = c.update("target=butonExportExcel&event=onClick");
			String menu = p.substring(p.indexOf("ExportMenuBar"));
			// Finds the first and the second menu item labelled userids21; the second search
			// starts one character past the first match so it reaches the other entry.
			for (String item : new String[] { PageClient.uuid(menu, "", "\"userids21\""), PageClient.uuid(menu.substring(menu.indexOf("\"userids21\"") + 1), "", "\"userids21\"") }) {
				c.update("target=" + item + "&event=onClick");
				p = c.update("target=exportXMLBtn&event=onClick");
				// The two items may come in either order, but each must export only its own single
				// column, USERID or GRPNAME.
				assertTrue(p, p.contains("colstr=USERID,\"") || p.contains("colstr=GRPNAME,\""));
				c.update("target=" + PageClient.uuid(p, "ExportListDialog", "\"导出XML数据\"") + "&event=onClose");
			}
			// 改选字段后按当前所选导出
			c.update("target=exportlistList&event=onSelect&value=1,2");
			p = c.update("target=exportXMLBtn&event=onClick");
			assertTrue(p, p.contains("\"/ExportService?exptype=xml&tablename=IBSGROUPUSERS&colstr=GRPNAME,USERID,\""));
		} finally {
			sql("DELETE FROM ibsexports WHERE id=21990");
			sql("DELETE FROM ibsexpcols WHERE id=21990");
		}
	}
}
