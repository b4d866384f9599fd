/*
 * Base for page tests that act like a user: before each test it logs in and opens the ERP desktop.
 * Subclasses then call get, open and click, and each stores its reply in page so the next lookup
 * and the test's asserts read the latest listing.
 */
package obvilor.system.ui;

import org.junit.Before;

import obvilor.business.ServerTestBase;

/**
 * 像用户一样经页面servlet操作：登录 /webui/login.xul，打开桌面 /webui/index.xul，从导航树打开应用。
 */
public abstract class PageTestBase extends ServerTestBase {
	private Browser browser;
	/** 最近一次回复的页面清单 */
	protected String page;

	/**
	 * Runs before every test; the login is sent as Enter on the password field, and page ends up
	 * holding the desktop.
	 */
	@Before
	public void login() throws Exception {
		browser = new Browser();
		get("/webui/login.xul");
		get("/update?v.username=admin&v.password=admin&target=password&event=onOK");
		get("/webui/index.xul?systemid=ERP");
	}

	protected String get(String url) throws Exception {
		// Splits a URL at the first '?': "/update?target=x" becomes path "/update" and query
		// "target=x"; with no '?', the query is null.
		int q = url.indexOf('?');
		return page = browser.get(q < 0 ? url : url.substring(0, q), q < 0 ? null : url.substring(q + 1));
	}

	/** 在导航树中选中模块 I8MOD 下的应用 */
	protected String open(String app) throws Exception {
		// Takes the listing from NavTree up to the app's id; split with -1 yields one piece more
		// than there are " Treeitem " marks. If the app is the third item, there are three marks
		// and four pieces, so the value sent is 2, its zero-based index.
		String nav = page.substring(page.indexOf("NavTree"), page.indexOf("id=I8MOD_" + app + " "));
		return get("/update?target=navTree&event=onSelect&value=" + (nav.split(" Treeitem ", -1).length - 2));
	}

	/** 点击清单中标签为label的组件（工具栏按钮没有id，按uuid点击） */
	protected String click(String label) throws Exception {
		// Takes the last uuid before the first quoted occurrence of the label, so the label's
		// first appearance must belong to the component to click.
		String line = page.substring(0, page.indexOf("\"" + label + "\""));
		line = line.substring(line.lastIndexOf("uuid=") + 5);
		return get("/update?target=" + line.substring(0, line.indexOf(' ')) + "&event=onClick");
	}
}
