/*
 * Opens the modules app, selects I18MOD, shows its record tab and expands the first tree item. It
 * then checks the style on the rows of two child items.
 */
package obvilor.system.ui.adapter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.ui.PageClient;

/**
 * 导航模块页的子表树（TreeListWindow）按行样式类 MenuAuthRowStyle 灰显当前用户无权使用的项。
 */
public class MenuAuthRowStyleTest extends ServerTestBase {

	@Test
	public void deniedToolItemIsGrey() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_I8BMODULES");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I18MOD"));
		p = c.update("target=appTabbox&event=onSelect&value=1");
		// The first Treeitem under treeList is opened so that its child rows appear in the
		// listing.
		p = c.update("target=" + PageClient.uuid(p, "TreeList id=treeList", "Treeitem") + "&event=onOpen&value=true");
		p = p.substring(p.indexOf("TreeList id=treeList"));
		// The label sits two lines below its Treerow line. SAVE's row carries no style, while
		// DELETE's row is grey.
		assertTrue(p, p.matches("(?s).*Treerow \\S+\n[^\n]*\n[^\n]*\"SAVE\".*"));
		assertTrue(p, p.matches("(?s).*Treerow \\S+ style=color:#999999\n[^\n]*\n[^\n]*\"DELETE\".*"));
	}
}
