/*
 * Creates a small PNG on disk, logs in, opens drawing document DRAW-001 by URL and presses its
 * show and edit buttons with document.urlpath set to that file. Both replies must point their
 * iframes at the URL-encoded file path.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 记录页上的图形：图纸文档 DRAW-001（/eqdraw/drawing.xul）的按钮调用 RecWindow.showDraw 与 editDraw，
 * 图形文件取自字段 document.urlpath。
 */
public class DrawingTest extends ServerTestBase {

	@Test
	public void theRecordShowsAndEditsItsDrawing() throws Exception {
		// Writes a blank 40x20 PNG under target, creating the folders first, so the drawing file
		// exists on disk.
		File png = new File("target/test-doclib/eqdraw/pump.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		// The iframe URLs carry the path URL-encoded, while the field is posted with the raw path.
		String path = URLEncoder.encode(png.getPath(), "UTF-8");
		PageClient c = new PageClient();
		c.get("/webui/login.xul", null);
		c.update("v.username=admin&v.password=admin&target=loginAction&event=onClick");
		String p = c.get("/webui/redirect.xul", "app=EQDRAWDOC&id=21300");
		assertTrue(p, p.contains("\"DRAW-001\""));
		p = c.update("v.document.urlpath=" + png.getPath() + "&target=showDrawBtn&event=onClick");
		// The expected uuid is read from the same reply, so only the iframe source is really
		// compared.
		assertTrue(p, p.contains("Iframe id=drawimage uuid=" + PageClient.uuid(p, "", "id=drawimage") + " \"/ViewDoc?fileName=" + path + "\""));
		p = c.update("target=editDrawBtn&event=onClick");
		assertTrue(p, p.contains("\"/eqdraw/drawpanel.jsp?editMold=true&fileName=" + path + "\""));
	}
}
