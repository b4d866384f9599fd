/*
 * Test browser wrapped around the base class's Browser, which keeps the session between requests.
 * `openApp` logs in as admin, loads the ERP desktop and selects an app in the navigation tree. The
 * static helpers read positions and uuids out of the returned page text so later requests can
 * target components.
 */
package obvilor.system.ui;

import obvilor.business.ServerTestBase;

/**
 * 测试用的“浏览器”：经页面servlet登录、打开桌面、从导航树打开应用，每个请求返回页面清单。
 */
public class PageClient {
	private final ServerTestBase.Browser browser;

	public PageClient() throws Exception {
		browser = new ServerTestBase.Browser();
	}

	/** 浏览器的会话（导出条件由导出对话框存在其中） */
	public javax.servlet.http.HttpSession session() {
		return browser.session;
	}

	public String get(String path, String query) throws Exception {
		return browser.get(path, query);
	}

	/** 回答打开的上传框：文件内容作请求体 */
	public String upload(String name, byte[] file) throws Exception {
		// The file bytes go as the request body and the file name as the "upload" parameter.
		return browser.get("/update", "upload=" + name, file);
	}

	public String update(String query) throws Exception {
		return get("/update", query);
	}

	/** 以admin登录，打开桌面，在导航树上选中应用（树项id为“模块_应用”） */
	public String openApp(String itemId) throws Exception {
		get("/webui/login.xul", null);
		update("v.username=admin&v.password=admin&target=loginAction&event=onClick");
		String desk = get("/webui/index.xul", "systemid=ERP");
		// The number of "Treeitem " markers before the target item is its zero-based index in the
		// tree.
		int index = count(desk.substring(0, desk.indexOf("Treeitem id=" + itemId + " ")), "Treeitem ");
		return update("target=navTree&event=onSelect&value=" + index);
	}

	/** 列表框（id）中文字为text的行的序号 */
	public static int row(String page, String listId, String text) {
		String part = page.substring(page.indexOf(" id=" + listId + " "));
		// The row's own "Listitem " marker comes before its text, so 1 is subtracted. Text in the
		// first row counts 1 and gives index 0. A missing text makes substring throw.
		return count(part.substring(0, part.indexOf("\"" + text + "\"")), "Listitem ") - 1;
	}

	/** 标记after之后、含line的第一行组件的uuid */
	public static String uuid(String page, String after, String line) {
		// Finds the first line containing `line` after `after`, backs up to that line's start, and
		// returns the token following the first "uuid=" from there.
		int at = page.indexOf(line, page.indexOf(after));
		String part = page.substring(page.lastIndexOf('\n', at) + 1);
		part = part.substring(part.indexOf("uuid=") + 5);
		return part.split("\\s")[0];
	}

	public static int count(String s, String what) {
		int n = 0;
		// Restarting one character after each match also counts overlapping occurrences.
		for (int i = s.indexOf(what); i >= 0; i = s.indexOf(what, i + 1))
			n++;
		return n;
	}
}
