/*
 * Runs three workflow scenarios end to end. Each one inserts document rows with SQL, sends them
 * through the WFQUEUE page as different users, and reads instance fields back with WorkflowTest
 * helpers. The queue test calls WorkflowTimeoutMonitor itself to move the waiting node on.
 * Document ids are fixed from 18401 upward, so those rows must not already exist.
 */
package obvilor.system.workflow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static obvilor.system.workflow.WorkflowTest.active;
import static obvilor.system.workflow.WorkflowTest.inst;
import static obvilor.system.workflow.WorkflowTest.login;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.workflow.WorkflowTimeoutMonitor;

/**
 * 文档排队审批（种子 DOCFLOW18，应用 WFQUEUE）：流程配置按类名加载的条件类、角色类与操作类，
 * 经页面servlet发送流程，等待节点由超时监控推进。
 */
public class WfCustomClassTest extends ServerTestBase {

	/** 新文档（主键取 18400 起） */
	private static long doc(long id, String doctype, String creator, String libnum) throws Exception {
		// A null libnum or doctype becomes SQL NULL. Other values go between single quotes as
		// given, so they must not contain a quote themselves.
		sql("INSERT INTO document (id, docnum, libnum, doctype, description, creator, status) VALUES (" + id + ", 'T-" + id + "', "
				+ (libnum == null ? "NULL" : "'" + libnum + "'") + ", " + (doctype == null ? "NULL" : "'" + doctype + "'")
				+ ", '测试', '" + creator + "', '草稿')");
		return id;
	}

	/** 经直接链接打开应用 WFQUEUE 里的这份文档，按“发送流程”，在操作对话框里确认默认操作 */
	private static String send(Browser b, long id, String remark) throws Exception {
		// The link opens WFQUEUE on this document, and the next step takes row 0 of resultList as
		// that document.
		b.get("/webui/redirect.xul", "app=WFQUEUE&id=" + id);
		b.get("/update", "target=resultList&event=onSelect&value=0");
		b.get("/update", "target=appTabbox&event=onSelect&value=1");
		String r = b.get("/update", "target=wfSend&event=onClick");
		assertTrue(r, r.contains("WFActionDialog id=wfactionWnd"));
		// The remark goes into the query string as given. The OK button is addressed by its path,
		// /wfactionWnd/ok.
		r = b.get("/update", "v.actionRemark=" + remark + "&target=/wfactionWnd/ok&event=onClick");
		// On success a question box follows. Answering NO closes it, so the next request doesn't
		// find it still open.
		if (r.contains("工作流程已经发送成功"))
			b.get("/update", "answer=NO");
		return r;
	}

	@Test
	public void queueConditionHoldsTheLaterDocumentOfATypeUntilTheEarlierOneEnds() throws Exception {
		long first = doc(18401, "排队甲", "ADMIN", "WF"), later = doc(18402, "排队甲", "ADMIN", "WF");
		Browser admin = login("admin");
		send(admin, first, "先");
		// With no earlier document of type 排队甲 still running, the condition sends first straight
		// on to node 18004.
		assertEquals("18004", inst(first, "curnodeid")); // 条件节点：没有先到的同类文档，直送同组审批
		send(admin, later, "后");
		// later finds first still active, so it goes back to the waiting node 18003 and its
		// document becomes 排队中.
		assertEquals("18003", inst(later, "curnodeid")); // 反向到排队等待
		assertEquals("排队中", sqlValue("SELECT status FROM document WHERE id=" + later));
		// The monitor runs while first is still active, so later must stay at 18003.
		new WorkflowTimeoutMonitor().execute(new java.util.HashMap());
		assertEquals("18003", inst(later, "curnodeid"));
		// zhang approves first, which ends its instance (active becomes 否).
		send(login("zhang"), first, "批准");
		assertEquals("否", inst(first, "active"));
		// Now that first has ended, this second monitor run moves later to 18004, where ZHANG
		// holds it.
		new WorkflowTimeoutMonitor().execute(new java.util.HashMap()); // 先到的已结束：等待节点与分配条件都成立
		assertEquals("18004", inst(later, "curnodeid"));
		assertEquals("ZHANG", active(later));

		// A document with no type is refused, and the reply carries the message checked below.
		String r = send(admin, doc(18403, null, "ADMIN", "WF"), "无类型");
		assertTrue(r, r.contains("文档[T-18403]没有文档类型，不能排队审批！"));
	}

	@Test
	public void groupMateRoleSendsTheTaskToTheCreatorsGroupMates() throws Exception {
		Browser admin = login("admin");
		send(admin, doc(18411, "同组乙", "ADMIN", "WF"), "");
		assertEquals("ZHANG", active(18411)); // 人员组 WFGRP：管理员与张审批互审
		send(admin, doc(18412, "同组丙", "ZHANG", "WF"), "");
		assertEquals("ADMIN", active(18412));
		// LISI has no group mate, so the send fails and, as checked below, no one holds the task.
		String r = send(admin, doc(18413, "同组丁", "LISI", "WF"), "");
		assertTrue(r, r.contains("节点[同组审批]：创建人[LISI]没有同组的其他人员！"));
		assertEquals(null, active(18413));
	}

	@Test
	public void versionActionRegistersTheApprovedDocumentsNextVersion() throws Exception {
		long id = doc(18421, "版本戊", "ADMIN", "WF");
		// Version 1 is registered here beforehand, so the approval action adds version 2.
		sql("INSERT INTO docversion (id, docnum, libnum, version, ownertable, ownerid) VALUES (18421, 'T-18421', 'WF', '1', 'DOCUMENT', 18421)");
		send(login("admin"), id, "");
		Browser zhang = login("zhang");
		send(zhang, id, "定稿");
		// version<>'1' picks the row the action added. CONCAT_WS joins its fields into one string
		// to compare.
		assertEquals("2,ZHANG,定稿,已批准", sqlValue("SELECT CONCAT_WS(',', version, creator, description, status) FROM docversion"
				+ " WHERE docnum='T-18421' AND version<>'1'"));
		assertEquals("已批准", sqlValue("SELECT status FROM document WHERE id=" + id));

		// With no libnum, the version action refuses, and the task stays with zhang.
		long nolib = doc(18422, "版本己", "ADMIN", null);
		send(login("admin"), nolib, "");
		String r = send(zhang, nolib, "定稿");
		assertTrue(r, r.contains("操作[登记版本]：文档[T-18422]不在文档库中，不能登记版本！"));
		assertEquals("ZHANG", active(nolib)); // 任务仍在张审批手里
	}
}
