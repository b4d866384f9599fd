/*
 * Drives the document-library window through page requests and checks the matching folder under
 * the library root after each save and after the delete.
 */
package obvilor.business.doclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import obvilor.system.IBSServer;
import obvilor.system.ui.PageTestBase;

/**
 * 文档库目录窗口（I8LIBMAIN）里新建、改名、删除文档库：文档库根目录下的目录随之新建、改名、删除。
 */
public class DoclibarySrvTest extends PageTestBase {

	@Test
	public void libraryFolderFollowsTheLibrary() throws Exception {
		File root = new File(IBSServer.getIBSServer().getDoclibroot());
		File first = new File(root, "i19lib"), second = new File(root, "i19lib2");
		// Both folders are removed first so leftovers from an earlier run cannot satisfy the
		// assertions; File.delete only removes empty directories.
		first.delete();
		second.delete();
		open("I8LIBMAIN");
		get("/update?target=mainTree&event=onSelect&value=1");
		click("新增");
		get("/update?v.doclibary.libnum=I8LIB19&v.doclibary.description=i19&v.doclibary.libpath=i19lib");
		click("保存");
		assertTrue(page, first.isDirectory());
		get("/update?v.doclibary.libpath=i19lib2");
		click("保存");
		// Changing libpath renames the folder, so the new one exists and the old one is gone.
		assertTrue(page, second.isDirectory() && !first.exists());
		click("删除");
		get("/update?answer=YES");
		// The folder disappears only after the confirmation is answered YES.
		assertFalse(page, second.exists());
	}
}
