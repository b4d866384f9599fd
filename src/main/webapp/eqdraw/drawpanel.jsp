<%@ page contentType="text/plain; charset=UTF-8" import="java.net.URLEncoder" %><jsp:useBean id="drawPanel" class="obvilor.system.eqdraw.DrawPanel"/><%
	// 设备图形编辑器面板：给出客户端启动所需的RMI地址、图形文件与编辑模式，以及WEBSTART启动地址
	String fileName = request.getParameter("fileName");
	if (fileName == null || fileName.length() == 0) fileName = drawPanel.getFileName();
	String editMold = "true".equals(request.getParameter("editMold")) ? "true" : "false";
%>rmiURL=<%= drawPanel.getRmiURL() %>
fileName=<%= fileName %>
editMold=<%= editMold %>
webstart=<%= request.getContextPath() %>/EqdrawWebStart?fileName=<%= URLEncoder.encode(fileName, "UTF-8") %>&editMold=<%= editMold %>
