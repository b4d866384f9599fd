/*
 * Exercises the document library and equipment drawings end to end. Each test logs in through
 * PageServlet on one mock session, opens an application from the navigation tree, and posts
 * /update events. It then checks the returned component listing, the document and docversion rows,
 * and files under the library root. Helpers find uuids by regex, cut out one component's lines and
 * turn labels into selection indexes. One test also calls the server over RMI and through its
 * skeleton.
 */
package obvilor.system.doclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RemoteCall;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.obvilor.zk.ui.http.PageServlet;

import obvilor.business.ServerTestBase;
import obvilor.domain.doclib.Document;
import obvilor.domain.doclib.Docversion;
import obvilor.system.IBSServer;
import obvilor.system.IBSServerRemote;
import obvilor.system.IBSServer_Skel;
import obvilor.system.common.FileOption;
import obvilor.system.common.FileOptionSer;
import obvilor.system.servlet.EqdrawWebStartServlet;
import obvilor.system.servlet.ViewDocServlet;

/**
 * 文档库与设备图纸：像用户一样经页面服务登录、打开应用、操作，再看列表、数据库和文档库目录里的文件。
 */
public class DocLibraryTest extends ServerTestBase {

	/**
	 * Path prefix of components inside the main window of an opened application.
	 */
	private static final String MAIN = "/topWnd/contents/mainWnd";
	/**
	 * Resources resolve from the webapp source folder, so the real page definitions are served.
	 */
	private final MockServletContext web = new MockServletContext("file:src/main/webapp");
	/**
	 * One session serves every request of a test, keeping the login and desktop between calls to
	 * ui.
	 */
	private final MockHttpSession session = new MockHttpSession(web);
	private PageServlet pages;
	private File root;

	@Before
	public void setUp() throws Exception {
		sql("DELETE FROM document WHERE ownertable IN ('DEPARTMENT', 'EQUIPDRAW')");
		sql("DELETE FROM docversion WHERE ownertable IN ('DEPARTMENT', 'EQUIPDRAW')");
		root = new File(IBSServer.getIBSServer().getDoclibroot());
		new File(root, "tech").mkdirs();
		new File(root, "eqdraw").mkdirs();
		// Emptied because the drawing tests look up files by generated names and read back their
		// contents.
		for (File f : new File(root, "eqdraw").listFiles()) f.delete();
		pages = (PageServlet) init(new PageServlet());
		// The login page is loaded first so that a desktop exists for the onOK event that follows.
		ui("/webui/login.xul", null, null);
		ui("/update", "v.username=admin&v.password=admin&target=password&event=onOK", null);
	}

	@Test
	public void libraryTabAddsADocumentOfTheRecord() throws Exception {
		String l = openDeptdocLibrary();
		// The test later expects the new document's libnum to equal this tree node's label.
		assertTrue(l.contains("Treeitem uuid=" + uuid(l, "Treeitem uuid=(\\w+) \"技术文档\" selected")));
		l = ui("/update", "target=" + MAIN + "/document/butonAdd&event=onClick", null);
		// Text fields are set by posting v.<uuid>=value; the value is URL-encoded because request
		// decodes every parameter.
		ui("/update", "v." + uuid(l, "ITextbox id=document.description uuid=(\\w+)") + "=" + enc("安装说明"), null);
		l = ui("/update", "target=" + MAIN + "/saveBtn&event=onClick", null);
		assertTrue(l.contains("\"安装说明\""));
		Document doc = (Document) only(Document.class, "description='安装说明'");
		assertEquals("DEPARTMENT", doc.getOwnertable());
		// The document is tied to the open DEPARTMENT record with id 1.
		assertEquals(Long.valueOf(1), doc.getOwnerid());
		assertEquals("技术文档", doc.getLibnum());
		assertTrue(doc.getDocnum().startsWith("DOC"));
	}

	@Test
	public void removingSomeoneElsesDocumentNeedsTheEditRight() throws Exception {
		// The document's creator is OTHER, not the logged-in admin, so the delete must be refused.
		sql("INSERT INTO document (id, docnum, libnum, creator, ownertable, ownerid, urlpath, description) VALUES (11990, 'OTHER-1', '技术文档', 'OTHER', 'DEPARTMENT', 1, 'tech', '他人的文档')");
		openDeptdocLibrary();
		ui("/update", "target=" + MAIN + "/document/documentList&event=onSelect&value=1", null);
		String l = ui("/update", "target=" + MAIN + "/document/butonDelete&event=onClick", null);
		assertTrue(l.contains("您没有文档的可写的权限"));
	}

	@Test
	public void editRightOnAnotherDocumentDoesNotRemoveThisOne() throws Exception {
		sql("INSERT INTO document (id, docnum, libnum, creator, ownertable, ownerid, urlpath, description) VALUES (20990, 'ZH-990', '技术文档', 'ZHANG', 'DEPARTMENT', 1, 'tech', '张审批的文档')");
		// This grant is for STD-001, not ZH-990, so it must not allow deleting ZH-990.
		sql("INSERT INTO docauth (id, docnum, grpname, docread, docedit) VALUES (20990, 'STD-001', 'ADMIN', '是', '是')");
		try {
			openDeptdocLibrary();
			String l = ui("/update", "target=" + MAIN + "/document/documentList&event=onSelect&value=1", null);
			// Clicking the selected item makes it the current record before delete is pressed.
			ui("/update", "target=" + uuid(section(l, "documentList"), "Listitem uuid=(\\w+) selected") + "&event=onClick", null);
			l = ui("/update", "target=" + MAIN + "/document/butonDelete&event=onClick", null);
			assertTrue(l, l.contains("您没有文档的可写的权限"));
		} finally {
			sql("DELETE FROM docauth WHERE id=20990");
		}
	}

	@Test
	public void versionFileIsUploadedIntoTheLibraryAndServed() throws Exception {
		String l = addDocumentWithVersion(openDeptdocLibrary(), "v1");
		// Double-clicking the version opens its detail, where the upload and download buttons are
		// found.
		l = ui("/update", "target=" + uuid(section(l, "docversion"), "Listitem uuid=(\\w+) selected") + "&event=onDoubleClick", null);
		ui("/update", "target=" + uuid(section(l, "docversion"), "Button id=uploadBtn uuid=(\\w+)") + "&event=onClick", null);
		// The upload event carries the file name in the query and the file bytes as the request
		// body.
		l = ui("/update", "upload=plan.txt", "施工计划".getBytes(StandardCharsets.UTF_8));
		assertTrue(section(l, "docversionList").contains("\"plan.txt\""));
		assertEquals("施工计划", new String(Files.readAllBytes(new File(root, "tech/plan.txt").toPath()), StandardCharsets.UTF_8));
		Docversion ver = (Docversion) only(Docversion.class, "filename='plan.txt' and ownertable='DEPARTMENT'");
		assertEquals("已上传", ver.getStatus());
		l = ui("/update", "target=" + uuid(section(l, "docversion"), "Button id=downloadBtn uuid=(\\w+)") + "&event=onClick", null);
		// Download shows an iframe on ViewDoc with the version id; the servlet is then called
		// directly with that id to check the bytes it serves.
		assertTrue(l.contains("Iframe id=docview uuid=" + uuid(l, "Iframe id=docview uuid=(\\w+)") + " \"/ViewDoc?id=" + ver.getId() + "\""));
		assertEquals("施工计划", get(new ViewDocServlet(), "id=" + ver.getId()).getContentAsString());
	}

	@Test
	public void attachmentIsUploadedListedServedAndRemoved() throws Exception {
		openDeptdoc();
		ui("/update", "target=appTabbox&event=onSelect&value=1", null);
		String l = ui("/update", "target=" + MAIN + "/attachment&event=onClick", null);
		ui("/update", "target=" + uuid(section(l, "attachmentList"), "Button id=uploadBtn uuid=(\\w+)") + "&event=onClick", null);
		l = ui("/update", "upload=memo.txt", "会议纪要".getBytes(StandardCharsets.UTF_8));
		assertTrue(section(l, "attachmentListList").contains("\"memo.txt\""));
		Document doc = (Document) only(Document.class, "attachname='memo.txt' and ownertable='DEPARTMENT'");
		assertTrue(new File(root, "attach/DEPARTMENT/" + doc.getDocnum() + "/memo.txt").isFile());
		assertEquals("会议纪要", get(new ViewDocServlet(), "attachment=true&id=" + doc.getId()).getContentAsString());
		ui("/update", "target=" + uuid(l, "TableList id=attachmentListList uuid=(\\w+)") + "&event=onSelect&value=1", null);
		ui("/update", "target=" + uuid(section(l, "attachmentList"), "Button id=butonDelete uuid=(\\w+)") + "&event=onClick", null);
		// The removal is checked after save, both in the listing and in the document table.
		l = ui("/update", "target=" + uuid(section(l, "attachmentList"), "Button id=saveBtn uuid=(\\w+)") + "&event=onClick", null);
		assertFalse(l.contains("memo.txt"));
		assertEquals(0, IBSServer.getIBSServer().getBaseDao().selectCountByWhere(Document.class, "id=" + doc.getId()));
	}

	@Test
	public void libraryDocumentsAreCopiedIntoTheRecord() throws Exception {
		openDeptdocLibrary();
		String l = ui("/update", "target=" + MAIN + "/selectDocsBtn&event=onClick", null);
		String picker = section(l, "alldocumentsList");
		assertFalse(picker.contains("\"附件\""));
		// row converts the STD-001 label into the list index that onSelect expects.
		ui("/update", "target=alldocumentsList&event=onSelect&value=" + row(picker, "STD-001"), null);
		l = ui("/update", "target=" + uuid(l, "Button id=confirmBtn uuid=(\\w+)") + "&event=onClick", null);
		assertTrue(l.contains("文档添加完成！"));
		assertTrue(section(l, "documentList").contains("\"STD-001\""));
		Document doc = (Document) only(Document.class, "docnum='STD-001' and ownertable='DEPARTMENT'");
		assertEquals(Long.valueOf(1), doc.getOwnerid());
	}

	@Test
	public void drawingVersionFileIsCopiedAndHandedToTheEditor() throws Exception {
		String l = open("DOCLIB_EQUIPDRAW");
		l = addDocumentWithVersion(l, null);
		l = ui("/update", "target=" + MAIN + "/docversion/butonAdd&event=onClick", null);
		l = ui("/update", "target=" + MAIN + "/saveBtn&event=onClick", null);
		// No version was typed for either add, so the test expects them to be numbered v1 and v2.
		Docversion v1 = (Docversion) only(Docversion.class, "ownertable='EQUIPDRAW' and version='v1'");
		// Content is written into v1's file so that the copy into v2 can be compared byte for
		// byte.
		Files.write(new File(root, "eqdraw/" + v1.getFilename()).toPath(), "<ibx/>".getBytes());
		l = ui("/update", "target=" + uuid(section(l, "docversion"), "Listitem uuid=(\\w+) selected") + "&event=onDoubleClick", null);
		l = ui("/update", "target=" + uuid(section(l, "docversion"), "Button id=copyBtn uuid=(\\w+)") + "&event=onClick", null);
		ui("/update", "target=docverlistList&event=onSelect&value=" + row(section(l, "docverlistList"), "v1"), null);
		// The regex skips from the SelectDocverList line to the first copyBtn after it, because
		// the version detail has a copyBtn of its own.
		l = ui("/update", "target=" + uuid(l, "SelectDocverList.*\\n(?:.*\\n)*?.*Button id=copyBtn uuid=(\\w+)") + "&event=onClick", null);
		assertTrue(l.contains("成功复制到版本"));
		Docversion v2 = (Docversion) only(Docversion.class, "ownertable='EQUIPDRAW' and version='v2'");
		assertEquals("<ibx/>", new String(Files.readAllBytes(new File(root, "eqdraw/" + v2.getFilename()).toPath())));
		ui("/update", "answer=OK", null);
		l = ui("/update", "target=" + MAIN + "/redrawBtn&event=onClick", null);
		String file = new File(root, "eqdraw/" + v2.getFilename()).getPath();
		// The editor link carries the absolute file path, URL-encoded, plus editMold=true.
		String src = "/EqdrawWebStart?fileName=" + URLEncoder.encode(file, "UTF-8") + "&editMold=true";
		assertTrue(l.contains("Iframe id=hiddenIframe uuid=" + uuid(l, "Iframe id=hiddenIframe uuid=(\\w+)") + " \"" + src + "\""));
		// The part after '?' is replayed against EqdrawWebStartServlet; its JNLP must pass the
		// file path and the server URL that RMI clients look up.
		String jnlp = get(new EqdrawWebStartServlet(), src.substring(src.indexOf('?') + 1)).getContentAsString();
		assertTrue(jnlp.contains("<argument>" + file + "</argument>"));
		assertTrue(jnlp.contains("<argument>" + IBSServer.getIBSServer().getURL() + "</argument>"));
	}

	@Test
	public void groupReadRightListsAnotherUsersDrawing() throws Exception {
		sql("INSERT INTO document (id, docnum, libnum, creator, ownertable, ownerid, urlpath, description) VALUES (21990, 'DRW-990', '设备图纸', 'OTHER', 'EQUIPDRAW', 0, 'eqdraw/', '他人的图纸')");
		sql("INSERT INTO docauth (id, docnum, grpname, docread, docedit) VALUES (21990, 'DRW-990', 'ADMIN', '是', '否')");
		sql("UPDATE ibsusers SET labornum='L-ADMIN' WHERE userid='admin'");
		try {
			// Logs in again after the update, so the session is built from the changed user row.
			ui("/update", "v.username=admin&v.password=admin&target=password&event=onOK", null);
			open("DOCLIB_EQUIPDRAW");
			String l = ui("/update", "target=" + MAIN + "/mainTree&event=onSelect&value=0", null);
			assertTrue(l, section(l, "documentList").contains("\"DRW-990\""));
		} finally {
			sql("UPDATE ibsusers SET labornum='ADMIN' WHERE userid='admin'");
			sql("DELETE FROM docauth WHERE id=21990");
		}
	}

	@Test
	public void drawingVersionAfterV10IsV11() throws Exception {
		addDocumentWithVersion(open("DOCLIB_EQUIPDRAW"), "v9");
		ui("/update", "target=" + MAIN + "/docversion/butonAdd&event=onClick", null);
		ui("/update", "target=" + MAIN + "/saveBtn&event=onClick", null);
		String l = ui("/update", "target=" + MAIN + "/docversion/butonAdd&event=onClick", null);
		// After v9 and v10 the third add must prefill v11. That only works if the suffix is
		// compared as a number, because as text v9 sorts after v10.
		assertTrue(l, l.contains("ITextbox id=docversion.version uuid=" + uuid(l, "ITextbox id=docversion.version uuid=(\\w+)") + " \"v11\""));
	}

	@Test
	public void symbolFilesAreDeletedButNotTheDefaultOne() throws Exception {
		File lib = new File(IBSServer.getIBSServer().getDrawLibRoot());
		lib.mkdirs();
		// One byte is enough; the files only need to exist.
		Files.write(new File(lib, "阀门.lib").toPath(), new byte[1]);
		Files.write(new File(lib, "默认图元库.lib").toPath(), new byte[1]);
		open("DOCLIB_EQUIPDRAW");
		String l = ui("/update", "target=" + MAIN + "/drawlibBtn&event=onClick", null);
		ui("/update", "target=drawliblist&event=onSelect&value=" + row(l.substring(l.indexOf("id=drawliblist")), "默认图元库.lib"), null);
		// The default library file is protected; the message must be acknowledged with answer=OK
		// before the next action.
		assertTrue(ui("/update", "target=dellibBtn&event=onClick", null).contains("不能删除默认图元库文件！"));
		ui("/update", "answer=OK", null);
		// The index comes from the listing captured before anything was deleted.
		ui("/update", "target=drawliblist&event=onSelect&value=" + row(l.substring(l.indexOf("id=drawliblist")), "阀门.lib"), null);
		ui("/update", "target=dellibBtn&event=onClick", null);
		assertFalse(new File(lib, "阀门.lib").exists());
		assertTrue(new File(lib, "默认图元库.lib").exists());
	}

	@Test
	public void drawingClientReachesTheLibraryOverRmi() throws Exception {
		File lib = new File(IBSServer.getIBSServer().getDrawLibRoot());
		lib.mkdirs();
		Files.write(new File(lib, "厂房模板.tpl").toPath(), new byte[1]);
		// The lookup goes through the RMI registry at the server URL, as a drawing client's would.
		IBSServerRemote server = (IBSServerRemote) Naming.lookup(IBSServer.getIBSServer().getURL());
		assertTrue(server.getDrawlibFiles().contains("厂房模板.tpl"));
		FileOption fo = new FileOptionSer();
		// The path lies in eqdraw under the document root, where the server accepts reads and
		// writes.
		fo.setInformation(new File(root, "eqdraw/rmi.ibx").getPath(), "<ibx>rmi</ibx>".getBytes());
		server.upLoadFile(fo);
		assertEquals("<ibx>rmi</ibx>", new String(server.downLoadFile(fo.getName()).getContent()));
		// 按方法散列分派（存根协议）下载图形
		ByteArrayOutputStream args = new ByteArrayOutputStream(), result = new ByteArrayOutputStream();
		try (ObjectOutputStream o = new ObjectOutputStream(args)) {
			o.writeObject(fo.getName());
		}
		ObjectOutputStream[] out = new ObjectOutputStream[1];
		// The proxy implements RemoteCall. getInputStream yields the serialized file name,
		// getResultStream captures the reply into result, and every other method returns null.
		RemoteCall call = (RemoteCall) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RemoteCall.class },
				(px, m, a) -> m.getName().equals("getInputStream") ? new ObjectInputStream(new ByteArrayInputStream(args.toByteArray()))
						: m.getName().equals("getResultStream") ? out[0] = new ObjectOutputStream(result) : null);
		// Operation number -1 makes the skeleton choose the method by the hash passed as the last
		// argument.
		new IBSServer_Skel().dispatch(IBSServer.getIBSServer(), call, -1, 7062799875574453784L);
		// Flushed so that every written byte reaches result before it is read back.
		out[0].flush();
		assertEquals("<ibx>rmi</ibx>", new String(((FileOption) new ObjectInputStream(new ByteArrayInputStream(result.toByteArray())).readObject()).getContent()));
		// 文档库和图元库以外的文件不能读写
		File outside = File.createTempFile("rmi", ".ibx");
		// For a path outside both roots, download returns null, and upload must leave the temp
		// file empty whether or not it throws.
		assertEquals(null, server.downLoadFile(outside.getPath()));
		fo.setInformation(outside.getPath(), "<ibx/>".getBytes());
		try {
			server.upLoadFile(fo);
		} catch (RemoteException e) {
		}
		assertEquals(0, outside.length());
		outside.delete();
	}

	// —— 像浏览器一样经页面服务操作 ——

	private String openDeptdocLibrary() throws Exception {
		openDeptdoc();
		return ui("/update", "target=appTabbox&event=onSelect&value=2", null);
	}

	private String openDeptdoc() throws Exception {
		return open("DOCLIB_DEPTDOC");
	}

	/** 打开桌面，在导航树上选中应用 */
	private String open(String item) throws Exception {
		String l = ui("/webui/index.xul", "systemid=ERP", null);
		String tree = l.substring(l.indexOf("NavTree id=navTree"), l.indexOf("id=" + item));
		// split with -1 yields one more piece than there are Treeitem markers up to the target's
		// id. For example, two items before the target plus the target itself give 4 pieces and
		// the zero-based index 2.
		int index = tree.split("Treeitem ", -1).length - 2;
		return ui("/update", "target=navTree&event=onSelect&value=" + index, null);
	}

	/** 添加一个文档并保存、选中它，再给它添加一个版本（version不为空时录入）并保存 */
	private String addDocumentWithVersion(String l, String version) throws Exception {
		l = ui("/update", "target=" + MAIN + "/document/butonAdd&event=onClick", null);
		ui("/update", "v." + uuid(l, "ITextbox id=document.description uuid=(\\w+)") + "=" + enc("图纸"), null);
		ui("/update", "target=" + MAIN + "/saveBtn&event=onClick", null);
		ui("/update", "target=" + MAIN + "/document/documentList&event=onSelect&value=1", null);
		l = ui("/update", "target=" + MAIN + "/docversion/butonAdd&event=onClick", null);
		// A null version leaves whatever value the form prefills.
		if (version != null) ui("/update", "v." + uuid(l, "ITextbox id=docversion.version uuid=(\\w+)") + "=" + version, null);
		return ui("/update", "target=" + MAIN + "/saveBtn&event=onClick", null);
	}

	private String ui(String path, String query, byte[] body) throws Exception {
		MockHttpServletRequest req = request(path, query);
		req.setSession(session);
		// Only uploads send a body.
		if (body != null) req.setContent(body);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		pages.service(req, resp);
		return resp.getContentAsString();
	}

	private MockHttpServletResponse get(HttpServlet servlet, String query) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		init(servlet).service(request("/", query), resp);
		// Set after service so that getContentAsString decodes Chinese text as UTF-8.
		resp.setCharacterEncoding("UTF-8");
		// Any status other than 200 fails the test.
		assertEquals(200, resp.getStatus());
		return resp;
	}

	private HttpServlet init(HttpServlet servlet) throws Exception {
		servlet.init(new MockServletConfig(web));
		return servlet;
	}

	private MockHttpServletRequest request(String path, String query) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(web, "GET", path);
		req.setServletPath(path);
		if (query != null) {
			req.setQueryString(query);
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				// Each pair needs an '='; names and values are URL-decoded, so callers encode text
				// with enc.
				req.addParameter(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return req;
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** 列表中第一个匹配的uuid */
	private static String uuid(String listing, String regex) {
		Matcher m = Pattern.compile(regex).matcher(listing);
		// On no match the test fails, showing the regex and the whole listing; group 1 must
		// capture the uuid.
		assertTrue(regex + " in\n" + listing, m.find());
		return m.group(1);
	}

	/** 从该组件所在行到下一个同级以上的行 */
	private static String section(String listing, String id) {
		int start = listing.indexOf(" id=" + id + " ");
		assertTrue(id + " in\n" + listing, start >= 0);
		int lineStart = listing.lastIndexOf('\n', start) + 1;
		int indent = listing.substring(lineStart).indexOf(listing.substring(lineStart).trim().charAt(0));
		Matcher m = Pattern.compile("\\n {0," + indent + "}\\S").matcher(listing);
		// The section starts at the component's line and ends before the next line indented no
		// deeper, meaning a sibling or an ancestor. For a line indented 4 spaces the pattern is \n
		// {0,4}\S. If no such line follows, the rest of the listing is returned.
		return listing.substring(lineStart, m.find(start) ? m.start() : listing.length());
	}

	/** 列表框中含该文字的那一项的序号（Listitem、Comboitem依次数） */
	private static int row(String section, String text) {
		int at = section.indexOf("\"" + text + "\"");
		assertTrue(text + " in\n" + section, at >= 0);
		// With -1, k item markers before the text give k+1 pieces, so the item holding the text
		// gets index k-1; the first item gets 0.
		return section.substring(0, at).split("(Listitem|Comboitem) uuid=", -1).length - 2;
	}

	private static Object only(Class cls, String where) throws Exception {
		List list = IBSServer.getIBSServer().getBaseDao().findWithQuery(cls, where);
		// Exactly one matching row is required; the where clause is shown on failure.
		assertEquals(where, 1, list.size());
		return list.get(0);
	}
}
