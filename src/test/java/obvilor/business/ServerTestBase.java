/*
 * Provides the shared setup for server tests. On the first start in a JVM it reads jdbc.properties
 * and writes fixed rows into the database given by the jdbc.url system property. It then builds a
 * Spring web context on a mock servlet context and runs IBSServerContext's startup as a container
 * would. Subclasses use sql and sqlValue to reach the database through the server's DataSource.
 * They use Browser to drive pages through PageServlet.
 */
package obvilor.business;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import com.obvilor.zk.ui.http.PageServlet;

import obvilor.system.IBSServer;
import obvilor.system.IBSServerContext;

/**
 * 服务测试的环境：在构建重建的测试库（系统属性jdbc.url）中写入下面的测试数据，再像Web应用启动时一样
 * 由IBSServerContext读入元数据、注册各表的服务（bean“表名Srv”）并启动任务调度。
 */
public abstract class ServerTestBase {

	/**
	 * The rows are inserted only while wac is still null, so each fixed id is written once per JVM
	 * even when the server is restarted.
	 */
	private static final String[] STARTUP_DATA = {
		// 删除用户组时级联删除组成员
		"INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere, updelete) VALUES"
			+ " (901, 'IBSGROUPS', 'IBSGROUPUSERS', 'grpusers', '一对多', 'grpname='':{grpname}''', '1')",
		// 一个启用、一个停用的调度任务
		"INSERT INTO schedultask (id, description, classname, cronexp, status) VALUES"
			+ " (901, '流程超时监控', 'obvilor.system.workflow.WorkflowTimeoutMonitor', '0 0 0 1 1 ? 2099', '启用'),"
			+ " (902, '停用的任务', 'obvilor.business.NoopTask', '0 0 0 1 1 ? 2099', '停用')" };

	/**
	 * The context built last here; startServer compares it with the server's current Spring
	 * context to decide whether a restart is needed.
	 */
	private static XmlWebApplicationContext wac;
	/** Web应用的上下文，页面取自src/main/webapp */
	protected static MockServletContext sc;
	/**
	 * Zero until a port is first chosen, then kept so every restart in the same process reuses it.
	 */
	private static int registryPort;

	@BeforeClass
	public static void startServer() throws Exception {
		// 其他测试可能把IBSServer换到了别的Spring环境上，那时重新启动
		if (wac != null && IBSServer.getIBSServer().getSpringContext() == wac)
			return;
		// The database is seeded only on the very first start; a restart after another test
		// replaced the server's context skips the inserts.
		if (wac == null) {
			Properties p = new Properties();
			try (InputStream in = ServerTestBase.class.getResourceAsStream("/jdbc.properties")) {
				p.load(in);
			}
			String url = System.getProperty("jdbc.url");
			// The username is read under jdbc.username, while the password is read under the bare
			// key password.
			try (Connection c = DriverManager.getConnection(url, p.getProperty("jdbc.username"),
					p.getProperty("password")); Statement st = c.createStatement()) {
				for (String sql : STARTUP_DATA)
					st.execute(sql);
			}
		}
		// The paths are resolved against the working directory, so the tests expect to run from
		// the project root.
		sc = new MockServletContext("file:" + new File("src/main/webapp").getAbsolutePath());
		sc.addInitParameter("docLibRoot", new File("target/test-doclib").getAbsolutePath());
		sc.addInitParameter("drawLibRoot", new File("target/test-drawlib").getAbsolutePath());
		// 设备图形客户端用的RMI远程服务，测试用本机一个空闲的注册端口（同一测试进程内不变）
		if (registryPort == 0) {
			// Binding port 0 lets the system pick a free port; the socket is closed right away so
			// the port can be passed on through the init parameter.
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				registryPort = free.getLocalPort();
			}
		}
		sc.addInitParameter("startAssetDraw", "true");
		sc.addInitParameter("ibsServerHost", "127.0.0.1");
		sc.addInitParameter("ibs.registry.port", String.valueOf(registryPort));
		sc.addInitParameter("ibs.registry.name", "IBSServer");
		wac = new XmlWebApplicationContext();
		wac.setServletContext(sc);
		// The context is refreshed and stored under the standard root attribute before
		// IBSServerContext runs, so that startup can find it on the servlet context.
		wac.setConfigLocation("classpath:applicationContext.xml");
		wac.refresh();
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		new IBSServerContext().contextInitialized(new ServletContextEvent(sc));
	}

	/** 直接写入测试数据 */
	protected static void sql(String sql) throws Exception {
		// Uses the running server's DataSource, so startServer must have run; each call opens and
		// closes its own connection.
		DataSource ds = IBSServer.getIBSServer().getDataSource();
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/** 查询一个值 */
	protected static String sqlValue(String sql) throws Exception {
		DataSource ds = IBSServer.getIBSServer().getDataSource();
		try (Connection c = ds.getConnection(); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery(sql)) {
			// Only the first column of the first row is read, and null is returned when there are
			// no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** 像浏览器一样经页面servlet打开页面、发送事件，回复为页面的组件清单 */
	public static class Browser {
		private final PageServlet servlet = new PageServlet();
		/**
		 * One session is reused by every request from this Browser, so page state carries from one
		 * get to the next.
		 */
		public final MockHttpSession session = new MockHttpSession(sc);
		/**
		 * When non-null it is sent as the User-Agent header; otherwise no such header is added.
		 */
		public String userAgent;

		public Browser() throws Exception {
			servlet.init(new MockServletConfig(sc));
		}

		public String get(String path, String query) throws Exception {
			return get(path, query, null);
		}

		/** body：上传的文件内容（回答打开的上传框） */
		public String get(String path, String query, byte[] body) throws Exception {
			MockHttpServletRequest req = new MockHttpServletRequest(sc, "GET", path);
			req.setServletPath(path);
			req.setSession(session);
			if (userAgent != null)
				req.addHeader("User-Agent", userAgent);
			if (query != null) {
				req.setQueryString(query);
				// Each pair is split at its first '=' only, so a value may itself contain '='.
				// Values are added as given, without URL decoding. A pair with no '=' throws
				// ArrayIndexOutOfBoundsException.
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

		/** 回复中第n个（从0起）该类型组件的uuid */
		public static String uuid(String reply, String type, int n) {
			// Matches the type name, then an optional id token, then the uuid. For example, asking
			// for type Listbox with n=1 returns the uuid of the second Listbox. It returns null
			// when fewer than n+1 matches exist.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(" " + type + " (?:id=\\S+ )?uuid=(\\w+)").matcher(reply);
			for (int i = 0; i <= n; i++)
				if (!m.find())
					return null;
			return m.group(1);
		}
	}
}
