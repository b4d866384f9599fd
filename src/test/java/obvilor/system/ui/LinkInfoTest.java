/*
 * Opens the ADMIN group record and checks that field rules make a field and the child list
 * read-only. It then opens the field help, the page info and the app help. Finally it
 * double-clicks a relation row, which must open the user app for admin in a modal window.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 记录窗口的链接与信息：用户组ADMIN的记录页：Ibsfldsig规则使字段与子表只读；字段信息、页面信息、应用帮助；
 * 关系列表双击行链接到用户应用（applink）。
 */
public class LinkInfoTest extends ServerTestBase {

	@Test
	public void fieldRulesInfoHelpAndApplink() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSGROUPS");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "ADMIN"));
		p = c.update("target=appTabbox&event=onSelect&value=1");
		// The bicenter field must carry the readonly flag.
		assertTrue(p, p.contains("id=ibsgroups.bicenter uuid=" + PageClient.uuid(p, "", "id=ibsgroups.bicenter") + " readonly"));
		// Adding to the child list is refused as read-only; OK dismisses the message.
		assertTrue(c.update("target=butonAdd&event=onClick").contains("列表数据是只读的"));
		c.update("answer=OK");

		p = c.update("target=" + PageClient.uuid(p, "ibsgroups.grpnameMenu", "查看字段帮助") + "&event=onClick");
		assertTrue(p, p.contains("WRONGVALUE ibsgroups.grpname") && p.contains("数据库字段:GRPNAME"));
		p = c.update("target=" + PageClient.uuid(p, "mainWndActionPopMenu", "查看应用程序信息") + "&event=onClick");
		assertTrue(p, p.contains("页面地址：/ibs/ibsgroups.xul"));
		p = c.update("target=" + PageClient.uuid(p, "appMenubar", "帮助？") + "&event=onClick");
		assertTrue(p, p.contains("Iframe id=appHelpView") && p.contains("\"/system/help/helpfiles/ibsgroups.htm\""));

		p = c.update("target=" + PageClient.uuid(p, "RelShipList", "Listitem") + "&event=onDoubleClick");
		// Keeps the reply from its last MainWindow, the user app just opened; that line must end
		// in modal, and its user id field must show admin.
		p = p.substring(p.lastIndexOf("MainWindow id=mainWnd"));
		assertTrue(p, p.split("\n")[0].endsWith("modal") && p.matches("(?s).*ITextbox id=ibsusers.userid uuid=\\w+ \"admin\".*"));
	}
}
