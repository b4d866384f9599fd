package obvilor.system.ui;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.obvilor.zk.ui.http.PageServlet;

/**
 * 测试用的“浏览器”：经页面servlet登录、打开桌面、从导航树打开应用，每个请求返回页面清单。
 */
public class PageClient {
	private final MockServletContext sc;
	private final MockHttpSession session;
	private final PageServlet servlet = new PageServlet();

	public PageClient(MockServletContext sc) throws Exception {
		this.sc = sc;
		this.session = new MockHttpSession(sc);
		servlet.init(new MockServletConfig(sc));
	}

	public String get(String path, String query) throws Exception {
		return send(path, query, null);
	}

	/** 回答打开的上传框：文件内容作请求体 */
	public String upload(String name, byte[] file) throws Exception {
		return send("/update", "upload=" + name, file);
	}

	private String send(String path, String query, byte[] body) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "GET", path);
		req.setServletPath(path);
		req.setSession(session);
		if (query != null) {
			req.setQueryString(query);
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				req.addParameter(kv[0], kv[1]);
			}
		}
		if (body != null)
			req.setContent(body);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp.getContentAsString();
	}

	public String update(String query) throws Exception {
		return get("/update", query);
	}

	/** 以admin登录，打开桌面，在导航树上选中应用（树项id为“模块_应用”） */
	public String openApp(String itemId) throws Exception {
		get("/webui/login.xul", null);
		update("v.username=admin&v.password=admin&target=loginAction&event=onClick");
		String desk = get("/webui/index.xul", "systemid=ERP");
		int index = count(desk.substring(0, desk.indexOf("Treeitem id=" + itemId + " ")), "Treeitem ");
		return update("target=navTree&event=onSelect&value=" + index);
	}

	/** 列表框（id）中文字为text的行的序号 */
	public static int row(String page, String listId, String text) {
		String part = page.substring(page.indexOf(" id=" + listId + " "));
		return count(part.substring(0, part.indexOf("\"" + text + "\"")), "Listitem ") - 1;
	}

	/** 标记after之后、含line的第一行组件的uuid */
	public static String uuid(String page, String after, String line) {
		int at = page.indexOf(line, page.indexOf(after));
		String part = page.substring(page.lastIndexOf('\n', at) + 1);
		part = part.substring(part.indexOf("uuid=") + 5);
		return part.split("\\s")[0];
	}

	public static int count(String s, String what) {
		int n = 0;
		for (int i = s.indexOf(what); i >= 0; i = s.indexOf(what, i + 1))
			n++;
		return n;
	}
}
