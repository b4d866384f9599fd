package obvilor.system.m;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.obvilor.zk.ui.http.PageServlet;

import obvilor.business.ServerTestBase;

/**
 * 登录页 /webui/login.xul（LoginWindow）经页面servlet：错误口令给出提示，正确口令转到待办任务。
 */
public class LoginWindowTest extends ServerTestBase {
	private final MockHttpSession session = new MockHttpSession(sc);

	private String request(PageServlet servlet, String path, String query) throws Exception {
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
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp.getContentAsString();
	}

	@Test
	public void wrongPasswordIsRefusedAndRightOneRedirects() throws Exception {
		PageServlet servlet = new PageServlet();
		servlet.init(new MockServletConfig(sc));
		String page = request(servlet, "/webui/login.xul", null);
		assertTrue(page, page.contains("LoginWindow id=loginWnd"));

		String wrong = request(servlet, "/update", "v.username=admin&v.password=wrong&target=loginAction&event=onClick");
		assertTrue(wrong, wrong.contains("密码输入错误"));
		assertTrue(wrong, !wrong.contains("REDIRECT"));

		String right = request(servlet, "/update", "v.username=admin&v.password=admin&target=loginAction&event=onClick");
		assertTrue(right, right.contains("REDIRECT /m/wfinbox.xul"));
		assertTrue(session.getAttribute("userinfo") != null);
	}
}
