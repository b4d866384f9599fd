/*
 * Streams a stored file to the browser inline. The file comes from a fileName parameter accepted
 * only under the document or drawing library root, from an attachment Document, or from a
 * Docversion, the last two looked up by numeric id and resolved under the document root. Missing
 * records, non-numeric ids and absent files all end in 404; otherwise the content type, an encoded
 * file name, the length and the bytes are sent.
 */
package obvilor.system.servlet;

import obvilor.domain.doclib.Document;
import obvilor.domain.doclib.Docversion;
import obvilor.system.IBSServer;
import obvilor.system.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查看、下载文档库中保存的文件（/ViewDoc）：
 * id=文档版本ID（eqdraw=true 为图纸版本）；attachment=true&id=附件文档ID；fileName=图形文件的完整路径（须在文档库或图元库目录下）。
 */
public class ViewDocServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		IBSServer server = IBSServer.getIBSServer();
		String root = server.getDoclibroot();
		String id = request.getParameter("id");
		File file = null;
		String type = null;
		// fileName takes precedence over id when both are given.
		if (Util.isNotNull(request.getParameter("fileName"))) {
			file = new File(request.getParameter("fileName"));
			if (!inside(root, file) && !inside(server.getDrawLibRoot(), file)) file = null;
		} else if (id != null && id.matches("\\d+")) {
			if ("true".equals(request.getParameter("attachment"))) {
				Document doc = (Document) server.getBaseDao().findById(Document.class, Long.valueOf(id));
				if (doc != null && Util.isNotNull(doc.getAttachname())) {
					file = new File(root + "/" + doc.getUrlpath() + "/" + doc.getAttachname());
					type = doc.getDoctype();
				}
			} else {
				Docversion ver = (Docversion) server.getBaseDao().findById(Docversion.class, Long.valueOf(id));
				if (ver != null && Util.isNotNull(ver.getFilename())) {
					file = new File(root + "/" + ver.getUrlpath() + "/" + ver.getFilename());
					type = ver.getContenttype();
				}
			}
		}
		if (file == null || !file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "文件不存在");
			return;
		}
		// A stored type that is empty or "未知" falls back to the container's guess from the file
		// extension, and to octet-stream when that is unknown as well.
		if (Util.isNull(type) || type.equals("未知")) type = getServletContext().getMimeType(file.getName());
		response.setContentType(type == null ? "application/octet-stream" : type);
		// URLEncoder turns spaces into "+", which are rewritten to "%20" so the header keeps the
		// name correct.
		response.setHeader("Content-Disposition", "inline; filename*=UTF-8''" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
		response.setContentLengthLong(file.length());
		Files.copy(file.toPath(), response.getOutputStream());
	}

	private static boolean inside(String root, File file) throws IOException {
		if (root == null) return false;
		// Canonical paths resolve ".." and links before the prefix test, and the trailing
		// separator stops a sibling folder such as "root2" from matching "root".
		String base = new File(root).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
