/*
 * Runs KPI charts, ECharts, reports and portal pages through PageServlet on one mock session,
 * logging in and picking an application from the desktop tree at each step. request sends
 * /EChartServlet to a new EChartServlet and every other path to the shared page servlet. It splits
 * the query into parameters without URL-decoding. Assertions compare the component listing, and
 * the JSON or report URLs it contains, against the seed data. The test that changes a KPI
 * definition restores it in finally.
 */
package obvilor.system.kpi;

import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.http.PageServlet;

import obvilor.business.ServerTestBase;
import obvilor.system.servlet.EChartServlet;
import obvilor.system.util.Util;

/**
 * KPI图表、报表与门户的各项工作，从登录、桌面导航树起经页面servlet运行：KPI图表、ECharts图表与其数据servlet、
 * 报表（参数对话框、综合查询、直接打开）、门户（部件操作与门户配置预览）。数据为种子数据的KPI图表、ECharts、报表与门户部分。
 */
public class KpiReportPortalTest extends ServerTestBase {
	private final MockHttpSession session = new MockHttpSession(sc);
	private final PageServlet servlet = new PageServlet();

	private String request(String path, String query) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "GET", path);
		req.setServletPath(path);
		req.setSession(session);
		if (query != null) {
			req.setQueryString(query);
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				// The limit of 2 keeps any '=' inside a value; every pair needs an '='.
				req.addParameter(kv[0], kv[1]);
			}
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		if (path.equals("/EChartServlet")) new EChartServlet().service(req, resp);
		else servlet.service(req, resp);
		return resp.getContentAsString();
	}

	/** 登录，打开桌面，在导航树中选中标签为label的项 */
	private String open(String label, String extra) throws Exception {
		request("/webui/login.xul", null);
		request("/update", "v.username=admin&v.password=admin&target=loginAction&event=onClick");
		String desk = request("/webui/index.xul", "systemid=ERP");
		// index counts Treeitem lines before the first one with the label, giving its zero-based
		// position; with no match it ends at the total item count.
		int index = 0;
		for (String line : desk.split("\n")) {
			if (line.contains("Treeitem ") && line.contains("\"" + label + "\"")) break;
			if (line.contains("Treeitem ")) index++;
		}
		// extra appends further parameters, such as &id=12000.
		return request("/update", "target=navTree&event=onSelect&value=" + index + extra);
	}

	private static String uuid(String listing, String text) {
		// Quoted so that labels such as image paths match literally.
		Matcher m = Pattern.compile("uuid=(\\w+) \"" + Pattern.quote(text) + "\"").matcher(listing);
		assertTrue(listing, m.find());
		return m.group(1);
	}

	@Before
	public void init() throws Exception {
		// The servlet is initialised before each test.
		servlet.init(new MockServletConfig(sc));
	}

	@Test
	public void kpiChartsHoldTheComputedValues() throws Exception {
		String page = open("KPI图表", "");
		assertTrue(page, page.contains("\"KPT12BAR\" bar {图表={一月=4.0, 二月=12.5}, 引用={一月=2.0, 二月=30.0}}"));
		// Pie labels carry each share: 12.5 of 42.5 is 29%, and 30.0 is 71%.
		assertTrue(page, page.contains("\"KPT12PIE\" pie {KPI12A(29%)=12.5, KPI12B(71%)=30.0}"));
		assertTrue(page, page.contains("\"KPT12XY\" line {S=(1,12.5)(2.5,30.0)(4,4.0)}"));
		// 实数指标可以是负数
		sql("UPDATE kpitarget SET kpisql='-12.5' WHERE kpinum='KPI12A'");
		try {
			page = open("KPI图表", "");
			assertTrue(page, page.contains("二月=-12.5}"));
		} finally {
			sql("UPDATE kpitarget SET kpisql='12.5' WHERE kpinum='KPI12A'");
		}
	}

	@Test
	public void clickOnABarShowsItsValue() throws Exception {
		open("KPI图表", "");
		// barChart_1 is the second bar counting from zero, which is 二月 with 12.5.
		String r = request("/update", "target=barChart&event=onClick&value=barChart_1");
		assertTrue(r, r.contains("\"图表: 二月 = 12.5\""));
	}

	@Test
	public void echartComponentLoadsTheOptionJson() throws Exception {
		String page = open("ECharts图表", "");
		Matcher m = Pattern.compile("EChartComponent uuid=\\w+ \"(/EChartServlet\\?([^\"]*kptnum=KPT12BAR[^\"]*))\"").matcher(page);
		// The chart URL must also carry userId=1 and laborId=1.
		assertTrue(page, m.find() && m.group(1).contains("&userId=1&laborId=1"));
		// Group 2 is the query string after '?', replayed against the chart servlet.
		String json = request("/EChartServlet", m.group(2));
		assertTrue(json, json.contains("\"series\": [{\"name\": \"图表\",\"type\": \"bar\",\"data\": [4.0,12.5]}"));
		json = request("/EChartServlet", "height=300px&option=obvilor.system.kpi.KpiEChartOption");
		// Points with no value are written as "-".
		assertTrue(json, json.contains("\"name\": \"S\",\"type\": \"bar\",\"data\": [\"-\",\"-\",\"-\",\"-\",12.5,\"-\",30.0,4.0]"));
	}

	@Test
	public void reportUrlsCarryTheUsersParameters() throws Exception {
		String dlg = open("人员报表", "");
		assertTrue(dlg, dlg.contains("Datebox id=startdate") && dlg.contains("items=[正式|外聘]"));
		request("/update", "target=status&event=onOpen&value=true");
		request("/update", "target=lookupList&event=onSelect&value=1");
		request("/update", "target=okBtn&event=onClick");
		request("/update", "target=laborkind&event=onSelect&value=0");
		String rpt = request("/update", "v.laborname=Li&target=confirmBtn&event=onClick");
		// The URL carries the typed and picked values; endtime is empty because it was left blank,
		// and non-ASCII values are percent-encoded.
		assertTrue(rpt, rpt.contains("?reportlet=labor/laborlist.cpt&labornum=ADMIN&laborname=Li&startdate=2026-01-01&endtime=&status=%E7%A6%BB%E8%81%8C&laborkind=%E6%AD%A3%E5%BC%8F\""));

		open("报表综合查询", "");
		String query = request("/update", "v.labor.labornum=ADMIN&target=searchBtn&event=onClick");
		assertTrue(query, query.contains("?reportlet=labor/laborquery.cpt&&labornum=ADMIN\""));

		// Util.runreportdirect（首次提交中无调用者）在桌面中打开 /common/reportview.xul
		Desktop desktop = null;
		// Keeps whichever desktop the map yields last, so the report opens in a desktop of this
		// session.
		for (Desktop d : ((Map<String, Desktop>) session.getAttribute("com.obvilor.zk.desktops")).values()) desktop = d;
		desktop.run(() -> {
			try {
				Util.runreportdirect("labor/direct.cpt", "a=1");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// An /update with no query collects the output queued by the code run in the desktop.
		String view = request("/update", null);
		assertTrue(view, view.contains("ReportViewDialog id=reportWnd") && view.contains("?reportlet=labor/direct.cpt&a=1\""));
	}

	@Test
	public void portalPortletsActAndPreview() throws Exception {
		String portal = open("我的门户", "");
		assertTrue(portal, portal.contains("Label uuid=") && portal.contains("\"系统管理员\"") && portal.contains("?reportlet=home.cpt\""));
		// 点击人员一行，再点"打开"图标
		Matcher row = Pattern.compile("Listitem uuid=(\\w+)\\s+Listcell uuid=\\w+\\s+Label uuid=\\w+ \"ADMIN\"").matcher(portal);
		assertTrue(portal, row.find());
		request("/update", "target=laborPortletList&event=onSelect&value=1");
		request("/update", "target=" + row.group(1) + "&event=onClick");
		String detail = request("/update", "target=" + uuid(portal, "/images/portlet_edit.gif") + "&event=onClick");
		assertTrue(detail, detail.contains("CommonDialog id=mainWnd") && detail.contains("Textbox id=labornum uuid=") && detail.contains("\"ADMIN\"\n"));
		request("/update", "target=closeDetailBtn&event=onClick");
		String auth = request("/update", "target=" + uuid(portal, "/images/portlet_auth.gif") + "&event=onClick");
		assertTrue(auth, auth.contains("CommonListWindow id=portletAuthWnd") && auth.contains("\"PORTAL12\""));
		request("/update", "target=closeAuthBtn&event=onClick");

		// id=12000 selects the portal configuration record that is previewed.
		open("门户配置", "&id=12000");
		String preview = request("/update", "target=previewBtn&event=onClick");
		// The [报表首页] caption must appear after the PortalConfig window line, that is, inside the
		// preview.
		assertTrue(preview, preview.contains("PortalConfig id=portalconfigWnd") && preview.contains("Caption uuid=")
				&& preview.indexOf("\"[报表首页]\"") > preview.indexOf("PortalConfig id=portalconfigWnd"));
	}
}
