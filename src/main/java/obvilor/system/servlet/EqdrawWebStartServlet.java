/*
 * Writes a JNLP launch descriptor for a desktop client on each GET. The codebase is rebuilt from
 * the request's scheme, host, port and context path, and the three arguments are the server's RMI
 * URL, the requested file name and the edit flag, with the URL and file name escaped for XML.
 */
package obvilor.system.servlet;

import obvilor.system.IBSServer;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 以WEBSTART方式启动设备图形编辑器（/EqdrawWebStart?fileName=&editMold=）：返回客户端启动所需的JNLP，
 * 参数为服务器的RMI地址、图形文件名和编辑模式。编辑器本身是单独的客户端程序（eqdraw/eqdraw.jar）。
 */
public class EqdrawWebStartServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String fileName = request.getParameter("fileName");
		// Any value other than exactly "true" becomes "false", so only those two strings reach the
		// client.
		String editMold = "true".equals(request.getParameter("editMold")) ? "true" : "false";
		String rmiURL = IBSServer.getIBSServer().getURL();
		String codebase = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
		response.setContentType("application/x-java-jnlp-file; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<jnlp spec=\"1.0+\" codebase=\"" + xml(codebase) + "\">");
		out.println("  <information><title>设备图形编辑器</title><vendor>obvilor</vendor></information>");
		out.println("  <security><all-permissions/></security>");
		out.println("  <resources><j2se version=\"1.5+\"/><jar href=\"eqdraw/eqdraw.jar\"/></resources>");
		out.println("  <application-desc>");
		out.println("    <argument>" + xml(rmiURL) + "</argument>");
		out.println("    <argument>" + xml(fileName) + "</argument>");
		out.println("    <argument>" + editMold + "</argument>");
		out.println("  </application-desc>");
		out.println("</jnlp>");
		out.flush();
	}

	private static String xml(String s) {
		// The ampersand is replaced first so the entities added afterwards are not escaped twice;
		// null becomes an empty string.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
