/*
 * Tests the workflow designer servlet's JSON interface by posting bodies with ifname, wfid and
 * data fields. It loads process 19000 with getwf and takes a fresh action id from getNodeActionID.
 * It then changes the description and two nodes, adds an action, stores the result with setwf and
 * reads it back. A GET with wfprocess then renders the image, and setwf on an unknown process is
 * refused.
 */
package obvilor.system.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import obvilor.business.ServerTestBase;

/**
 * 流程图设计器的接口：getwf 取出的流程定义（种子 DESIGNFLOW）改过（标题、节点位置、新连线）后经 setwf 存回，再取出、再画图。
 */
public class WFImageServletTest extends ServerTestBase {

	private final WFImageServlet servlet = new WFImageServlet();

	/**
	 * Serialises the body as UTF-8 JSON into a mock POST and parses the whole response body as one
	 * JSON object, so a non-JSON reply throws here.
	 */
	private JSONObject post(Object body) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "POST", "/WFImage");
		req.setContent(JSON.toJSONString(body).getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return JSON.parseObject(resp.getContentAsString());
	}

	private static JSONObject call(String ifname, Object wfid, Object data) {
		JSONObject json = new JSONObject();
		json.put("ifname", ifname);
		json.put("wfid", wfid);
		json.put("data", data);
		return json;
	}

	@Test
	public void definitionPostedBackIsWhatGetwfAndTheImageShow() throws Exception {
		// Initialises the servlet with the shared servlet context before the first request is
		// serviced.
		servlet.init(new MockServletConfig(sc));
		JSONObject data = post(call("getwf", 19000, null)).getJSONObject("data");
		JSONObject ids = post(call("getNodeActionID", null, null)).getJSONObject("data");
		data.getJSONObject("wfprocess").put("description", "文档会签流程");
		// Visits only the first two nodes: node 19001 moves to x=600 and the other gets the title
		// 申请.
		for (int i = 0; i < 2; i++) {
			JSONObject node = data.getJSONArray("wfnodes").getJSONObject(i);
			if (node.getLongValue("id") == 19001)
				node.put("x", 600);
			else
				node.put("title", "申请");
		}
		// The new action links 19000 to 19001 under the id from getNodeActionID; the read-back
		// check looks for that id followed by a comma.
		JSONObject action = new JSONObject();
		action.put("id", ids.getLong("actionid"));
		action.put("from", 19000);
		action.put("to", 19001);
		action.put("action", "SUBMIT");
		action.put("actiontype", "空操作");
		action.put("description", "提交");
		data.getJSONArray("wfactions").add(action);
		// Code 00 means setwf accepted the definition.
		assertEquals("00", post(call("setwf", 19000, data)).getString("code"));

		String again = post(call("getwf", 19000, null)).toJSONString();
		assertTrue(again, again.contains("\"description\":\"文档会签流程\"") && again.contains("\"title\":\"申请\"")
				&& again.contains("\"x\":600") && again.contains("\"id\":" + ids.getLong("actionid") + ","));
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "GET", "/WFImage");
		req.addParameter("wfprocess", "19000");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		// Decodes the returned image bytes and checks the rendered width is 1100 pixels.
		assertEquals(1100, ImageIO.read(new ByteArrayInputStream(resp.getContentAsByteArray())).getWidth());

		// 未知的流程：与 getwf 一样以代码 01 拒绝
		JSONObject refused = post(call("setwf", 19999, data));
		assertEquals("01", refused.getString("code"));
	}
}
