/*
 * Starts an in-memory directory server and points LoginServlet at it. It then checks the 401 reply
 * for bad credentials and the redirect plus session attributes for good ones.
 */
package obvilor.system.ldap;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import ldapserver.DirectoryServer;

/**
 * 域用户登录：目录服务器验证通过时设置会话并转向登录页，否则回答401
 */
public class LoginServletTest {

	@Test
	public void signsInAgainstTheConfiguredDirectory() throws Exception {
		// Port 0 lets the directory server pick a free port, which getListenPort reads back.
		InMemoryDirectoryServer ds = DirectoryServer.start(0);
		try {
			MockServletConfig cfg = new MockServletConfig();
			cfg.addInitParameter("ldapUrl", "ldap://127.0.0.1:" + ds.getListenPort());
			LoginServlet servlet = new LoginServlet();
			servlet.init(cfg);

			// One request object is reused so that its session can be inspected after the
			// successful call.
			MockHttpServletRequest req = new MockHttpServletRequest();
			assertEquals(401, call(servlet, req, "EXAMPLE\\alice:wrong").getStatus());
			MockHttpServletResponse ok = call(servlet, req, "EXAMPLE\\alice:secret");
			assertEquals("/webui/login.xul", ok.getRedirectedUrl());
			// Both session attributes must be set for a successful sign-in: the HTTP-auth flag and
			// the bare username without its domain.
			assertEquals(Boolean.TRUE, req.getSession().getAttribute("ObvilorHttpAuth"));
			assertEquals("alice", req.getSession().getAttribute("LdapUsername"));
		} finally {
			// Passing true also closes any open client connections.
			ds.shutDown(true);
		}
	}

	private static MockHttpServletResponse call(LoginServlet servlet, MockHttpServletRequest req, String auth)
			throws Exception {
		// The previous header is removed so each call carries only its own credentials.
		req.removeHeader("Authorization");
		req.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp;
	}
}
