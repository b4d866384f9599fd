/*
 * Runs document approval flows end to end: helpers insert a draft document, log users in, open
 * apps and rows, and push records through the start, action, password and assignee dialogs.
 * Results are read straight from wfinstance, wfassignment and wftrans through `inst` and `active`,
 * and the timeout monitor is called directly in place of the scheduler. The tests cover routing,
 * countersign, reassign, recall, admin return, escalation and auto-send, mail and SMS notices, and
 * the flow image servlet with its JSON call. Each test uses its own document id, so instances do
 * not collide.
 */
package obvilor.system.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

import obvilor.business.ServerTestBase;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.system.IBSServer;
import obvilor.system.servlet.WFImageServlet;
import smsgateway.SmsGateway;

/**
 * 文档审批流程（种子 DOCFLOW/DOCFLOW2，应用 WFDOC）：admin 与 zhang 登录后经页面servlet打开文档、发送流程、
 * 在对话框里选流程与操作；定时的超时监控、流程图servlet与通知。
 */
public class WorkflowTest extends ServerTestBase {

	/** 新文档（主键取 10900 起），返回主键 */
	private static long doc(long id, String doctype) throws Exception {
		// Inserted as a draft in library WF, and the document type decides which branch the
		// condition node takes.
		sql("INSERT INTO document (id, docnum, libnum, doctype, description, creator, status) VALUES (" + id + ", 'T-" + id
				+ "', 'WF', '" + doctype + "', '测试', 'ADMIN', '草稿')");
		return id;
	}

	/**
	 * Test users have a password equal to their user name.
	 */
	public static Browser login(String user) throws Exception {
		Browser b = new Browser();
		b.get("/webui/login.xul", null);
		b.get("/update", "v.username=" + user + "&v.password=" + user + "&target=loginAction&event=onClick");
		return b;
	}

	/** 在桌面的导航树上打开应用（树项 WFMOD_应用） */
	private static String app(Browser b, String app) throws Exception {
		// Counts tree-item lines above the app's line, which gives the index onSelect expects.
		int item = 0;
		for (String line : b.get("/webui/index.xul", "systemid=ERP").split("\n"))
			if (line.contains("id=WFMOD_" + app + " "))
				break;
			else if (line.contains(" Treeitem "))
				item++;
		return b.get("/update", "target=navTree&event=onSelect&value=" + item);
	}

	/** 在应用的结果列表里选中含该文字的一行，返回该行的uuid */
	private static String pick(Browser b, String app, String text) throws Exception {
		String list = app(b, app);
		// Keeps only the text before the wanted row.
		list = list.substring(0, list.indexOf(text));
		// Splitting on the row marker yields one more part than there are markers, so subtracting
		// 2 gives the zero-based row. Text in the second row means 2 markers, 3 parts, and index
		// 1.
		b.get("/update", "target=resultList&event=onSelect&value=" + (list.split(" Listitem ").length - 2));
		// The uuid of the last row marker before the text belongs to the picked row.
		return list.substring(list.lastIndexOf(" Listitem ")).replaceAll("(?s) Listitem uuid=(\\w+).*", "$1");
	}

	/** 打开文档审批应用，双击该文档，按“发送流程” */
	private static String send(Browser b, long id) throws Exception {
		pick(b, "WFDOC", "\"T-" + id + "\"");
		// Tab 1 is the record tab that holds the flow buttons.
		b.get("/update", "target=appTabbox&event=onSelect&value=1");
		return b.get("/update", "target=wfSend&event=onClick");
	}

	/** admin 按 DOCFLOW 发送：zhang 得到“审核”任务 */
	private static void start(long id) throws Exception {
		start(id, false);
	}

	/** chooseLabor：勾选“选择接收人”，在接收人对话框里确认（只有一人时已选中） */
	private static void start(long id, boolean chooseLabor) throws Exception {
		Browser admin = login("admin");
		String r = send(admin, id);
		assertTrue(r, r.contains("WFStartDialog id=wfstartWnd") && r.contains("文档审批流程-DOCFLOW\""));
		// Option 1 of the start dialog is DOCFLOW, and option 0 is DOCFLOW2.
		admin.get("/update", "target=wfstartGroup&event=onSelect&value=1");
		r = admin.get("/update", "target=/wfstartWnd/ok&event=onClick");
		// The action dialog preselects "submit for review".
		assertTrue(r, r.contains("WFActionDialog id=wfactionWnd") && r.contains("\"提交审核(默认)\" checked"));
		if (chooseLabor)
			admin.get("/update", "target=selLabor&event=onCheck&value=true");
		r = admin.get("/update", "v.actionRemark=请审核&target=/wfactionWnd/ok&event=onClick");
		if (chooseLabor) {
			assertTrue(r, r.contains("WFAssignLaborDialog id=wfAssignLaborWnd") && r.contains("\"张审批\""));
			r = admin.get("/update", "target=/wfAssignLaborWnd/ok&event=onClick");
		}
		assertTrue(r, r.contains("工作流程已经发送成功"));
		// Declines the follow-up question after sending, while answering YES shows the current
		// receivers.
		admin.get("/update", "answer=NO");
	}

	/** 超时监控跑一次（调度器按 Schedultask 的 cron 调它） */
	private static void monitor() throws Exception {
		// Runs once with an empty job-data map.
		new WorkflowTimeoutMonitor().execute(new java.util.HashMap());
	}

	public static String inst(long id, String col) throws Exception {
		// Returns null when the document has no flow instance.
		return sqlValue("SELECT " + col + " FROM wfinstance WHERE ownertable='DOCUMENT' AND ownerid=" + id);
	}

	public static String active(long id) throws Exception {
		// Active assignees sorted and comma-joined, or null when none are active.
		return sqlValue("SELECT GROUP_CONCAT(assigncode ORDER BY assigncode) FROM wfassignment WHERE ownertable='DOCUMENT' AND ownerid="
				+ id + " AND assignstatus='活动'");
	}

	@Test
	public void startSendsTheRecordToTheNextUsersInbox() throws Exception {
		long id = doc(10901, "合同");
		start(id, true);
		assertEquals("是", inst(id, "active"));
		// 10002 is the review node.
		assertEquals("10002", inst(id, "curnodeid"));
		assertEquals("ZHANG", active(id));
		assertEquals("审核中", sqlValue("SELECT status FROM document WHERE id=" + id));
		assertEquals("请审核", sqlValue("SELECT memo FROM wftrans WHERE transtype='开始' AND ownerid=" + id));
		// The new task shows up in zhang's inbox under its description.
		String inbox = login("zhang").get("/webui/wfinbox.xul", null);
		assertTrue(inbox, inbox.contains("\"审核文档：T-10901\""));
	}

	@Test
	public void approvalRoutesByConditionThroughCountersignWithPasswordToTheWaitAndEnd() throws Exception {
		long id = doc(10902, "合同");
		start(id);
		Browser zhang = login("zhang");
		String r = send(zhang, id);
		// Zhang's default action is "agree".
		assertTrue(r, r.contains("\"同意(默认)\" checked"));
		zhang.get("/update", "target=/wfactionWnd/ok&event=onClick");
		zhang.get("/update", "answer=NO");
		assertEquals("10004", inst(id, "curnodeid")); // 合同：条件节点正向到会签
		// The countersign node gives both users an active task.
		assertEquals("ADMIN,ZHANG", active(id));

		r = send(zhang, id);
		// Acting at the countersign node first asks for the user's password.
		assertTrue(r, r.contains("NeedPassDialog id=needpassWnd"));
		r = zhang.get("/update", "v.password=wrong&target=/needpassWnd/ok&event=onClick");
		assertTrue(r, r.contains("密码输入错误"));
		// Dismisses the wrong-password message before retrying.
		zhang.get("/update", "answer=OK");
		r = zhang.get("/update", "v.password=zhang&target=/needpassWnd/ok&event=onClick");
		// The right password leads to the countersign opinion dialog.
		assertTrue(r, r.contains("WFAggreDialog id=wfaggreWnd"));
		zhang.get("/update", "v.actionRemark=会签同意&target=/wfaggreWnd/ok&event=onClick");
		zhang.get("/update", "answer=NO");
		// Zhang's share is done, and only admin is left.
		assertEquals("ADMIN", active(id));

		Browser admin = login("admin");
		send(admin, id);
		r = admin.get("/update", "v.password=admin&target=/needpassWnd/ok&event=onClick");
		// With both opinions in, the default action is "countersign passed".
		assertTrue(r, r.contains("\"会签通过(默认)\" checked"));
		admin.get("/update", "target=/wfactionWnd/ok&event=onClick");
		// 10005 is the wait node, and the document is waiting to be archived.
		assertEquals("10005", inst(id, "curnodeid"));
		assertEquals("待归档", sqlValue("SELECT status FROM document WHERE id=" + id));

		monitor(); // 等待节点的条件还不成立
		assertEquals("10005", inst(id, "curnodeid"));
		// Setting the field the wait node checks lets the next monitor run move on.
		sql("UPDATE document SET docextend='归档' WHERE id=" + id);
		monitor();
		// The flow has reached the end node and the instance is inactive.
		assertEquals("否", inst(id, "active"));
		assertEquals("10006", inst(id, "curnodeid"));
		assertEquals("已归档", sqlValue("SELECT status FROM document WHERE id=" + id));
	}

	@Test
	public void reassignHandsMyTaskToAnotherPerson() throws Exception {
		long id = doc(10903, "通知");
		start(id);
		Browser zhang = login("zhang");
		send(zhang, id);
		String r = zhang.get("/update", "target=/wfactionWnd/reassign&event=onClick");
		assertTrue(r, r.contains("WFReassignDialog id=mainWnd"));
		r = zhang.get("/update", "v.wfassignment.reassign=ADMIN&target="
				+ r.replaceAll("(?s).*Button id=ok uuid=(\\w+) \"重新分配\".*", "$1") + "&event=onClick");
		assertTrue(r, r.contains("任务重新分配给了[ADMIN]"));
		assertEquals("ADMIN", active(id));
		// The reassignment is recorded as a transition naming both users.
		assertEquals("[ZHANG]的任务重新分配给[ADMIN]", sqlValue("SELECT memo FROM wftrans WHERE transtype='重新分配' AND ownerid=" + id));
	}

	@Test
	public void senderRecallsTheFlowAndTheApproverHisStep() throws Exception {
		long id = doc(10910, "普通");
		start(id);
		Browser admin = login("admin");
		pick(admin, "WFDOC", "\"T-" + id + "\"");
		admin.get("/update", "target=appTabbox&event=onSelect&value=1");
		admin.get("/update", "target=wfReturn&event=onClick");
		assertEquals(null, inst(id, "id")); // 还没有人处理：发起人撤回，流程实例删除
		assertEquals(null, active(id));

		// The same document can be started again after the recall.
		start(id);
		Browser zhang = login("zhang");
		send(zhang, id);
		zhang.get("/update", "target=/wfactionWnd/ok&event=onClick");
		assertEquals(null, active(id)); // 非合同：经条件节点到“等待归档”
		String r = zhang.get("/update", "target=wfReturn&event=onClick");
		assertTrue(r, r.contains("下一个节点已审批，不能撤回到该节点")); // 条件节点已处理过，审核不能撤回
		assertEquals("10005", inst(id, "curnodeid"));
	}

	@Test
	public void adminReturnsTheFlowToAnEarlierNodeAndToNotStarted() throws Exception {
		long id = doc(10908, "合同");
		start(id);
		Browser zhang = login("zhang");
		send(zhang, id);
		zhang.get("/update", "target=/wfactionWnd/ok&event=onClick");
		assertEquals("ADMIN,ZHANG", active(id)); // 会签

		Browser admin = login("admin");
		String r = admin.get("/update", "target=" + pick(admin, "WFINSTANCE", "文档审批：T-" + id) + "&event=onDoubleClick");
		assertTrue(r, r.contains("WFReturnDialog id=mainWnd") && r.contains("\"审核\"") && r.contains("\"提交审核\""));
		// Selects the "审核" node with its "提交审核" action from the return dialog.
		r = admin.get("/update", "target=returnwf&event=onClick"); // 选中的节点“审核”与操作“提交审核”
		assertTrue(r, r.contains("流程已经回退到审核"));
		assertEquals("10002", inst(id, "curnodeid"));
		assertEquals("ZHANG", active(id));
		// Dismisses the confirmation before opening the dialog again.
		admin.get("/update", "answer=OK");

		admin.get("/update", "target=" + pick(admin, "WFINSTANCE", "文档审批：T-" + id) + "&event=onDoubleClick");
		// Returning to "not started" deletes the instance and sets the chosen status.
		r = admin.get("/update", "v.wfstartstatus=草稿&target=returnwfstart&event=onClick");
		assertTrue(r, r.contains("流程已经回退到流程未启动状态"));
		assertEquals(null, inst(id, "id"));
		assertEquals(null, active(id));
		assertEquals("草稿", sqlValue("SELECT status FROM document WHERE id=" + id));
	}

	@Test
	public void recordShowsItsReceiversAssignmentsAndTransitions() throws Exception {
		long id = doc(10909, "通知");
		Browser admin = login("admin");
		send(admin, id);
		// Option 1 is DOCFLOW, then submits with the default action.
		admin.get("/update", "target=wfstartGroup&event=onSelect&value=1");
		admin.get("/update", "target=/wfstartWnd/ok&event=onClick");
		admin.get("/update", "target=/wfactionWnd/ok&event=onClick");
		String r = admin.get("/update", "answer=YES"); // 查看当前接收者
		assertTrue(r, r.contains("CommonDialog id=mainWnd uuid=") && r.contains("\"当前接收者\" modal") && r.contains("\"审核文档：T-" + id + "\""));
		// Each dialog is closed before the next button opens another one.
		admin.get("/update", "target=/mainWnd&event=onClose");
		r = admin.get("/update", "target=wfTrans&event=onClick");
		assertTrue(r, r.contains("\"流转记录\" modal") && r.contains("\"开始\""));
		admin.get("/update", "target=/mainWnd&event=onClose");
		r = admin.get("/update", "target=wfAssign&event=onClick");
		assertTrue(r, r.contains("\"任务分配\" modal") && r.contains("\"活动\""));
	}

	@Test
	public void overdueTaskIsEscalatedAndAnotherAutoSent() throws Exception {
		long id = doc(10904, "通知");
		start(id);
		monitor(); // 未超时
		assertEquals("ZHANG", active(id));
		// Moving the task's start two hours back makes it overdue for the next monitor run.
		sql("UPDATE wfassignment SET startdate = NOW() - INTERVAL 2 HOUR WHERE ownerid=" + id);
		monitor();
		assertEquals("ADMIN", active(id));
		// The escalation transition is tied to this document's instance.
		assertEquals(inst(id, "id"), sqlValue("SELECT wfinstid FROM wftrans WHERE transtype='超时上报' AND ownerid=" + id));

		long id2 = doc(10905, "通知"); // DOCFLOW2：批准任务自动发送
		Browser admin = login("admin");
		send(admin, id2);
		admin.get("/update", "target=wfstartGroup&event=onSelect&value=0");
		admin.get("/update", "target=/wfstartWnd/ok&event=onClick");
		admin.get("/update", "target=/wfactionWnd/ok&event=onClick");
		assertEquals("ZHANG", active(id2));
		// Lets one second pass after the task starts before the monitor runs.
		Thread.sleep(1000);
		monitor();
		assertEquals("否", inst(id2, "active"));
		assertEquals("已批准", sqlValue("SELECT status FROM document WHERE id=" + id2));
	}

	@Test
	public void assignmentAndNotifyGoOutByMailAndSms() throws Exception {
		// Local SMTP server on port 25210 that keeps every message it receives.
		Wiser smtp = new Wiser(25210);
		smtp.start();
		// Points the in-memory global mail port at the test server, and finally restores it.
		Ibsglobal port = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("mailHostPort");
		String old = port.getIbsvalue();
		port.setIbsvalue("25210");
		// Cleared so only this test's SMS entries are checked.
		SmsGateway.OUTBOX.clear();
		try {
			long id = doc(10906, "合同");
			start(id);
			Browser zhang = login("zhang");
			send(zhang, id);
			zhang.get("/update", "target=/wfactionWnd/ok&event=onClick");
		} finally {
			port.setIbsvalue(old);
			smtp.stop();
		}
		boolean task = false, notify = false;
		for (WiserMessage m : smtp.getMessages()) {
			MimeMessage mm = m.getMimeMessage();
			// The first body part holds the mail text.
			String body = ((MimeMultipart) mm.getContent()).getBodyPart(0).getContent().toString();
			// 邮件中的处理链接不带口令
			assertTrue(body, !body.contains("password="));
			// The flags are ORed over all messages, so the order in which mails arrive does not
			// matter.
			task |= m.getEnvelopeReceiver().equals("zhang@localhost") && mm.getSubject().equals("流程任务：审核文档：T-10906");
			notify |= m.getEnvelopeReceiver().equals("admin@localhost") && mm.getSubject().equals("流程抄送通知：抄送：会签文档 T-10906")
					&& ((MimeMultipart) mm.getContent()).getBodyPart(0).getContent().toString().contains("工作流程抄送通知：抄送：会签文档 T-10906 ！");
		}
		assertTrue(task && notify);
		String sms = "";
		for (String[] s : SmsGateway.OUTBOX)
			sms += s[0] + ":" + s[2] + ";";
		assertTrue(sms, sms.contains("ZHANG:审核文档：T-10906;") && sms.contains("ADMIN:抄送：会签文档 T-10906;"));
	}

	@Test
	public void imageServletDrawsDefinitionAndInstanceAndServesTheJsonApi() throws Exception {
		long id = doc(10907, "通知");
		start(id);
		WFImageServlet servlet = new WFImageServlet();
		servlet.init(new MockServletConfig(sc));
		// Process 10001 drawn as a definition, then this instance drawn with its info.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(image(servlet, "wfprocess=10001"))));
		assertNotNull(ImageIO.read(new ByteArrayInputStream(image(servlet, "showinfo=true&wfinstid=" + inst(id, "id")))));

		MockHttpServletRequest req = new MockHttpServletRequest(sc, "POST", "/WFImage");
		req.setContentType("application/json");
		// The JSON call "getwf" asks for process 10001's definition.
		req.setContent("{\"ifname\":\"getwf\",\"wfid\":10001}".getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		String json = resp.getContentAsString();
		// Code "00" plus a node titled 会签 and a link from node 10004.
		assertTrue(json, json.contains("\"code\":\"00\"") && json.contains("\"title\":\"会签\"") && json.contains("\"from\":10004"));
	}

	private static byte[] image(WFImageServlet servlet, String query) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "GET", "/WFImage");
		// Sets both the query string and the parameters, and each pair must contain '=' followed
		// by a value.
		req.setQueryString(query);
		for (String pair : query.split("&"))
			req.addParameter(pair.split("=")[0], pair.split("=")[1]);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp.getContentAsByteArray();
	}
}
