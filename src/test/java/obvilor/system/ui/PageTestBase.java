package obvilor.system.ui;

import java.io.File;

import org.junit.Before;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.obvilor.zk.ui.http.PageServlet;

import obvilor.business.ServerTestBase;

/**
 * 像用户一样经页面servlet操作：登录 /webui/login.xul，打开桌面 /webui/index.xul，每个请求返回页面清单。
 */
public abstract class PageTestBase extends ServerTestBase {
	private PageServlet servlet;
	private MockHttpSession session;
	protected String page;

	@Before
	public void login() throws Exception {
		MockServletContext sc = new MockServletContext("file:" + new File("src/main/webapp").getAbsolutePath());
		servlet = new PageServlet();
		servlet.init(new MockServletConfig(sc));
		session = new MockHttpSession(sc);
		get("/webui/login.xul");
		get("/update?v.username=admin&v.password=admin&target=password&event=onOK");
		get("/webui/index.xul?systemid=ERP");
	}

	/** 发出一个请求（路径和查询串），返回并记下页面清单 */
	protected String get(String url) throws Exception {
		int q = url.indexOf('?');
		MockHttpServletRequest req = new MockHttpServletRequest(servlet.getServletContext(), "GET", q < 0 ? url : url.substring(0, q));
		req.setServletPath(req.getRequestURI());
		req.setSession(session);
		if (q >= 0) {
			req.setQueryString(url.substring(q + 1));
			for (String p : url.substring(q + 1).split("&"))
				req.addParameter(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return page = resp.getContentAsString();
	}

	/** 点击清单中标签为label的组件（工具栏按钮没有id，按uuid点击） */
	protected String click(String label) throws Exception {
		String line = page.substring(0, page.indexOf("\"" + label + "\""));
		line = line.substring(line.lastIndexOf("uuid=") + 5);
		return get("/update?target=" + line.substring(0, line.indexOf(' ')) + "&event=onClick");
	}
}
