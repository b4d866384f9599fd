/*
 * Serves data exports over HTTP: doGet reads an export type and hands the request to one writer,
 * which streams an Excel sheet, an XML document, an Excel header-only template, a wrapped HTML
 * page, or a plain-text list of a user's active workflow assignments. The Excel and XML exports
 * look up table metadata from IBSServer and build an HQL "from <class>" query. The where and
 * order-by clauses for that query are read from session attributes. Each requested column of each
 * row is rendered through getFieldValue. getFieldValue resolves plain columns by getter
 * reflection, dotted "relation.column" names through getObjectByRelation, and columns with a
 * configured class through a FieldAdapter.
 */
package obvilor.system.servlet;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfassignment;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.util.EncryptString;
import obvilor.system.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class Export
 */
public class ExportServlet extends HttpServlet {
	private static Logger log = Logger.getLogger(ExportServlet.class);
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void destroy() {
		super.destroy();
	}

	/**
	 * POST goes through the same routing as GET, so both methods read the same parameters and
	 * session attributes.
	 */
	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request,response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// exptype selects the writer; a missing or unrecognised value matches no branch and leaves
		// the response empty.
		String exptype = request.getParameter("exptype");
		String tablename = request.getParameter("tablename");
		// colstr is a comma-separated list of column names; each entry is either a plain column or
		// "relation.column", for example "code,owner.name".
		String colstr = request.getParameter("colstr");
		// 查询条件和排序由导出对话框存在会话中，不取自请求参数
		String wherestr = (String) request.getSession().getAttribute("exportwherestr");
		String encoding = this.getServletContext().getInitParameter(
				"ibs.servlet.encoding");
		// Defaulting to empty strings lets the writers call length() on wherestr and orderby
		// without null checks.
		if (wherestr == null)
			wherestr = "";
		// 参数已由容器（Jetty）按UTF-8解码，即web.xml的ibs.servlet.encoding，不再转码
		String orderby = (String) request.getSession().getAttribute("exportorderby");
		if (orderby == null)
			orderby = "";
		try {
			if (exptype != null && exptype.equals("excel"))
				outputExcel(request, response, tablename, colstr, wherestr,
						orderby);
			else if (exptype != null && exptype.equals("xml"))
				outputXML(request, response, tablename, colstr, wherestr,
						orderby);
			else if (exptype != null && exptype.equals("sm"))
				outputWFAssignment(request, response);
			else if (exptype != null && exptype.equals("template"))
				outputExcelTemplate(request, response, tablename);
			else if (exptype != null && exptype.equals("html")) {
				String content = request.getParameter("content");
				if (content == null)
					content = "";
				outputHtml(request, response, content);
			}
		} catch (Exception e) {
			log.error("数据导出",e);
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void outputXML(HttpServletRequest request,
			HttpServletResponse response, String tablename, String colstr,
			String wherestr, String orderby) throws Exception {
		TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(tablename);
		String sqldesc = "";
		if (tableinfo.getIbstables().getDescription() == null)
			sqldesc = "";
		// The content type sets the writer's charset to GBK, which matches the encoding declared
		// in the XML prolog printed next.
		response.setContentType("text/xml;charset=GBK");
		PrintWriter out = response.getWriter();
		out.println("<?xml version=\"1.0\" encoding=\"GBK\" ?>\n");
		// The leading comment rebuilds a request URL from the server, port, context path and
		// parameters, using the raw session where clause rather than the prefixed one.
		out.println("<!--   Acme EAM套件数据导出  -->\n" + "<!-- http://"
				+ request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath()
				+ "/ExportService?exptype=xml&tablename=" + tablename
				+ "&colstr=" + colstr + "&wherestr=" + wherestr + "  -->\n");
		// The root element is the lowercased table name; each row becomes a <table> element whose
		// children are named after the lowercased column names, in colstr order.
		out.print("<" + tablename.toLowerCase() + ">\n");
		String[] cols = colstr.split(",");
		IBOBaseDao dao = IBSServer.getIBSServer().getBaseDao();
		String wherestr1 = "";
		if (wherestr != null && wherestr.length() > 0)
			wherestr1 = " where " + wherestr;
		// Reassigning orderby adds the keyword, e.g. "code desc" becomes " order by code desc"; an
		// empty value adds nothing.
		if (orderby.length() > 0)
			orderby = " order by " + orderby;
		// The entity class name comes from table metadata, e.g. "from Asset where status='A' order
		// by code", and the string is passed through Util.FormatSql with the session before it
		// runs.
		List<Object> list = dao.selectListByHql(Util.FormatSql(null, "from "
				+ tableinfo.getIbstables().getClassname() + wherestr1
				+ orderby, request.getSession()));
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			out.print("<table>\n");
			for (int j = 0; j < cols.length; j++) {
				out.print("<" + cols[j].toLowerCase() + ">");
				out.print(getFieldValue(o, cols[j], tableinfo));
				out.print("</" + cols[j].toLowerCase() + ">");
			}
			out.print("\n</table>\n");
		}
		out.print("</" + tablename.toLowerCase() + ">\n");
		out.close();
	}

	@SuppressWarnings("unchecked")
	private void outputWFAssignment(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String loginid = request.getParameter("userid");
		String password = request.getParameter("password");
		response.setContentType("text/html;charset=GBK");
		PrintWriter out = response.getWriter();
		IBOBaseDao dao = IBSServer.getIBSServer().getBaseDao();
		// This stays the reply when credentials are missing, the login is unknown, or the password
		// does not match.
		String strout = "state:-1";
		if (Util.isNotNull(loginid) && Util.isNotNull(password)) {
			List<Ibsusers> list = dao.findWithQuery(Ibsusers.class,
					"upper(loginid)='" + loginid.toUpperCase().replace("'", "''") + "'", "");
			if (list.size() > 0) {
				Ibsusers u = list.get(0);
				// The stored password is compared with the encoded form of the submitted one, so
				// the user record holds encoded values.
				if (u.getPassword().equals(EncryptString.Encode(password))) {
					// Only assignments whose assigncode equals the user's labor number and whose
					// status is the fixed status literal are fetched, newest start date first.
					List<Wfassignment> ltassign = dao.findWithQuery(
							Wfassignment.class, "assigncode='"
									+ u.getLabornum() + "' and assignstatus='"
									+ "活动" + "'",
							"startdate desc");
					// The count comes first. For example, two assignments give
					// "state:2^[<n1>][<d1>][<t1>][<a1>][<o1>]^[<n2>]...[<o2>]^", and none gives
					// "state:0^".
					strout = "state:" + ltassign.size();
					for (int j = 0; j < ltassign.size(); j++) {
						Wfassignment wf = ltassign.get(j);
						String wfname = wf.getDescription() == null ? "" : wf
								.getDescription();
						String wfapp = wf.getApp();
						Date wftime = wf.getStartdate();
						String wfapptext = "";
						// The application description comes from the server's cached application
						// map, keyed by app code; it stays empty when there is no entry.
						Ibsapps app = IBSServer.getIBSServer().getIbsappsinfo()
								.get(wfapp);
						if (app != null)
							wfapptext = app.getDescription();
						strout = strout + "^" + "[<" + wfname + ">]" + "["
								+ "<" + wfapptext + ">]" + "[" + "<"
								+ wftime.toLocaleString() + ">]" + "["
								+ "<" + wfapp + ">]" + "["
								+ "<" + wf.getOwnerid() + ">]";
					}
					strout = strout + "^";
				}
			}
		}
		out.println(strout);
		out.close();
	}
	private void outputExcel(HttpServletRequest request,
			HttpServletResponse response, String tablename, String colstr,
			String wherestr, String orderby) throws Exception {
		TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(tablename);
		response.setContentType("application/msexcel");
		response.setHeader("Content-Disposition", "attachment; filename="
				+ tablename + ".xls");
		// The workbook is bound directly to the response stream, so nothing reaches the client
		// until wb.write().
		WritableWorkbook wb = Workbook.createWorkbook(response.getOutputStream());
		WritableSheet sheet = wb.createSheet(tableinfo.getIbstables()
				.getDescription(), 0);
		// "&D &T" puts the print date and time in the right-hand footer.
		sheet.setFooter("", "", "&D &T");
		WritableFont wf = new WritableFont(WritableFont.TIMES, 10,
				WritableFont.BOLD);
		WritableCellFormat wc1 = new WritableCellFormat(wf);
		wc1.setBorder(Border.ALL, BorderLineStyle.THIN);
		// Row 0 holds bold bordered column titles at index i; a blank entry in colstr is skipped,
		// but it keeps its index, which leaves an empty header cell.
		String[] cols = colstr.split(",");
		for (int i = 0; i < cols.length; i++) {
			String colname = cols[i];
			if (!Util.isNull(colname)) {
				String columnname = tableinfo.getIbstablecols(colname)
						.getTitle();
				sheet.addCell(new Label(i, 0, columnname, wc1));
			}
		}
		WritableFont wf2 = new WritableFont(WritableFont.TIMES, 10);
		WritableCellFormat wc2 = new WritableCellFormat(wf2);
		wc2.setBorder(Border.ALL, BorderLineStyle.THIN);
		IBOBaseDao dao = IBSServer.getIBSServer().getBaseDao();
		String wherestr1 = "";
		if (wherestr != null && wherestr.length() > 0)
			wherestr1 = " where " + wherestr;
		if (orderby.length() > 0)
			orderby = " order by " + orderby;
		List<Object> list = dao.selectListByHql(Util.FormatSql(null, "from "
				+ tableinfo.getIbstables().getClassname() + wherestr1
				+ orderby, request.getSession()));
		// Data row i goes to sheet row i + 1, below the header, and value j lines up with header
		// column j.
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			for (int j = 0; j < cols.length; j++) {
				String strval = getFieldValue(o, cols[j], tableinfo);
				sheet.addCell(new Label(j, i + 1, strval, wc2));
			}
		}
		// write() must come before close(); the cells added so far are serialised only at this
		// point.
		wb.write();
		wb.close();
		response.getOutputStream().flush();
		response.getOutputStream().close();
	}

	private void outputExcelTemplate(HttpServletRequest request,
			HttpServletResponse response, String tablename) throws Exception {
		IBOBaseDao dao = IBSServer.getIBSServer().getBaseDao();
		TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(tablename);
		// The template holds one header cell per column defined for the table, ordered by colno,
		// and no data rows.
		List<Ibstablecols> list = dao.findWithQuery(Ibstablecols.class,
				"tablename='" + tablename.replace("'", "''") + "'", "colno");
		response.setContentType("application/msexcel");
		response.setHeader("Content-Disposition", "attachment; filename="
				+ tablename + ".xls");
		WritableWorkbook wb = Workbook.createWorkbook(response.getOutputStream());
		WritableSheet sheet = wb.createSheet(tableinfo.getIbstables()
				.getDescription(), 0);
		sheet.setFooter("", "", "&D &T");
		for (int i = 0; i < list.size(); i++) {
			Ibstablecols col = list.get(i);
			String columnname = col.getTitle();
			// Each column gets its own font because the colour varies: columns whose notnull flag
			// is "Y" are red and all others are black.
			WritableFont wf = new WritableFont(WritableFont.TIMES, 10,
					WritableFont.BOLD);
			if (col.getNotnull().equals("Y"))
				wf.setColour(Colour.RED);
			else
				wf.setColour(Colour.BLACK);
			WritableCellFormat wc1 = new WritableCellFormat(wf);
			wc1.setBorder(Border.ALL, BorderLineStyle.THIN);
			sheet.addCell(new Label(i, 0, columnname, wc1));
		}
		wb.write();
		wb.close();
		response.getOutputStream().flush();
		response.getOutputStream().close();
	}

	private void outputHtml(HttpServletRequest request,
			HttpServletResponse response, String content) throws Exception {
		// The given content is placed between html tags unchanged and offered as a download named
		// export.html.
		response.setContentType("text/html;charset=GBK");
		response.setHeader("Content-Disposition", "attachment; filename=export.html");
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out.print(content);
		out.print("</html>\n");
		out.close();
	}

	@SuppressWarnings("unchecked")
	private String getFieldValue(Object o, String field, TableInfo tableinfo)
			throws Exception {
		Ibstablecols col = null;
		// Names that are null, blank, or that start or end with a dot are rejected before any
		// lookup.
		if (field == null || field.trim().length() <= 0
				|| field.startsWith(".") || field.endsWith("."))
			throw new IBSException("字段名  " + field + " 不正确！");
		// "id" is read straight from getId, without column metadata or formatting.
		if (field.equals("id"))
			return o.getClass().getMethod("getId").invoke(o).toString();
		String tabname = null;
		Ibsrelation r = null;
		Object srcobj = null;
		Object obj = null;
		// indexOf <= 0 means there is no dot, because a leading dot was rejected above. Plain
		// names are looked up upper-cased, but the getter keeps the original case. A dotted name
		// splits at its first dot, so "owner.name" becomes relation "owner" and field "name", and
		// "a.b.c" becomes relation "a" and field "b.c".
		if (field.indexOf(".") <= 0) {
			srcobj = o;
			col = tableinfo.getIbstablecols(field.toUpperCase());
		} else {
			String relname = field.substring(0, field.indexOf("."));
			field = field.substring(field.indexOf(".") + 1);
			r = (Ibsrelation) tableinfo.getOutRelationInfo().get(relname);
			if (r == null)
				throw new IBSException("获取关系字段" + field + "失败，错误的关系名！");
			// For a dotted name, the value is read from the related row, and the column metadata
			// comes from the relation's child table.
			srcobj = getObjectByRelation(o, r);
			if (srcobj == null)
				return "";
			tabname = r.getChild();
			col = IBSServer.getIBSServer().getIbstablecols(tabname, field);
		}
		if (col == null)
			throw new IBSException("字段" + field + " 不存在！");
		// A virtual column gets its value only from its adapter; with no adapter class, obj stays
		// null and is still passed to the formatter.
		if (col.getIsvirtual() != null && col.getIsvirtual().equals("是")) {
			if (Util.isNotNull(col.getClassname())) {
				FieldAdapter fa = (FieldAdapter) Class.forName(
						col.getClassname()).newInstance();
				fa.setObject(null, IBSServer.getIBSServer().getBaseSrv(),
						srcobj);
				obj = fa.initValue();
			}
		} else {
			// A stored column with an adapter prefers the adapter's value and falls back to the
			// getter only when that value is null.
			if (Util.isNotNull(col.getClassname())) {
				FieldAdapter fa = (FieldAdapter) Class.forName(
						col.getClassname()).newInstance();
				fa.setObject(null, IBSServer.getIBSServer().getBaseSrv(),
						srcobj);
				obj = fa.initValue();
				if (obj == null){
					try {
						// The getter name is "get" plus the field with its first letter
						// upper-cased, e.g. "name" becomes getName; a missing getter becomes a
						// field-name error.
						obj = srcobj.getClass().getMethod(
								"get" + Util.toFirstUpcase(field)).invoke(
								srcobj);
					} catch (Exception e) {
						log.error("字段名  " + field + " 不正确！",e);
						throw new Exception("字段名  " + field + " 不正确！");
					}
				}
			} else {
				try {
					obj = srcobj.getClass().getMethod(
							"get" + Util.toFirstUpcase(field)).invoke(srcobj);
				} catch (Exception e) {
					log.error("字段名  " + field + " 不正确！",e);
					throw new Exception("字段名  " + field + " 不正确！");
				}
			}
		}
		// Final formatting is delegated with the column metadata, so the display format is decided
		// by the column definition.
		return Util.getStringFromValue(col, obj);
	}

	/**
	 * Builds an empty instance of the child table's class as the fallback. It then queries the
	 * child entity, named by the first-upper-cased table name, with the relation's listwhere
	 * formatted against the master object. It returns the first row found, or the empty instance
	 * if there is none.
	 */
	private Object getObjectByRelation(Object master, Ibsrelation r)
			throws Exception {
		String detailtab = r.getChild();
		String listwhere = r.getListwhere();
		Object obj = Class.forName(
				IBSServer.getIBSServer().getTableInfo(detailtab).getIbstables()
						.getClassname()).newInstance();
		IBOBaseDao sbo = IBOSrvUtil.getBaseDao();
		List<Object> list = sbo.selectListByHql("from "
				+ Util.toFirstUpcase(detailtab) + " where "
				+ Util.FormatSql(master, listwhere));
		if (list.size() > 0)
			obj = list.get(0);
		return obj;
	}
}
