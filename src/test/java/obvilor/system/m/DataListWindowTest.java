/*
 * Drives the mobile department list through the page servlet the way a browser would: each step is
 * a GET to /update that names a target component and an event, and the reply text is checked for
 * markers. The first test pages forward, opens a row, and checks that an empty required
 * description is refused before a valid one is stored. The second logs in with mail-link
 * parameters, sends a record into the MDEPTFLOW workflow and completes the countersign step from
 * the inbox.
 */
package obvilor.system.m;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 移动端数据列表 /m/departmentlist.xul：翻页，点行打开记录页 MainDataWindow，
 * 必填字段为空时拒绝保存，改好后保存入库；记录经移动端对话框发送流程并会签。
 */
public class DataListWindowTest extends ServerTestBase {

	@Test
	public void pagesOpensAndSavesWithRequiredCheck() throws Exception {
		Browser b = new Browser();
		String list = b.get("/m/departmentlist.xul", null);
		assertTrue(list, list.contains("\"1 / 2 页\"") && list.contains("\"D01\""));
		String next = b.get("/update", "target=nextPage&event=onClick");
		assertTrue(next, next.contains("\"2 / 2 页\"") && next.contains("\"D04\"") && !next.contains("\"D01\""));

		// Reloads the list so it starts again on page 1; index 1 then picks the row whose record
		// the final SQL check reads back as D02.
		list = b.get("/m/departmentlist.xul", null);
		b.get("/update", "target=" + Browser.uuid(list, "Listitem", 1) + "&event=onClick");
		// Saving with the description cleared must return a WRONGVALUE marker for that field; the
		// next save sends the new value in the same request as the click.
		String empty = b.get("/update", "v.department.description=&target=saveAction&event=onClick");
		assertTrue(empty, empty.contains("WRONGVALUE department.description"));
		String saved = b.get("/update", "v.department.description=采购一部&target=saveAction&event=onClick");
		assertTrue(saved, !saved.contains("WRONGVALUE") && !saved.contains("MESSAGEBOX"));
		assertTrue(list, sqlValue("select description from department where deptnum='D02'").equals("采购一部"));
	}

	@Test
	public void recordIsSentToWorkflowThroughTheMobileDialogs() throws Exception {
		Browser b = new Browser();
		// Logs in with the parameters a workflow mail link carries: the user id, a password digest
		// and pwdencode=true.
		b.get("/webui/login.xul", "userid=admin&password=21116c86a1014b6bfdd29734201ca434&pwdencode=true");
		String list = b.get("/m/departmentlist.xul", null);
		b.get("/update", "target=" + Browser.uuid(list, "Listitem", 2) + "&event=onClick");
		String start = b.get("/update", "target=wfAction&event=onClick");
		assertTrue(start, start.contains("WFStartDialog id=wfstartWnd") && start.contains("部门会签流程-MDEPTFLOW"));
		// Picks option 1 in the start dialog's group before confirming; the reply must then offer
		// the default countersign submit action.
		b.get("/update", "target=wfstartGroup&event=onSelect&value=1");
		String action = b.get("/update", "target=/wfstartWnd/ok&event=onClick");
		assertTrue(action, action.contains("WFActionDialog id=wfactionWnd") && action.contains("提交会签(默认)"));
		String sent = b.get("/update", "target=/wfactionWnd/ok&event=onClick");
		assertTrue(sent, sent.contains("工作流程已经发送成功"));
		// Acknowledges the success message box so the next page starts without it.
		b.get("/update", "answer=OK");

		// 会签：管理员从待办任务打开记录，再发送流程，进入会签对话框
		String inbox = b.get("/m/wfinbox.xul", "username=ADMIN");
		// Captures the uuid of the inbox row whose label names countersign department D03 as group
		// 1, so the click hits this task whatever the row order.
		Matcher task = Pattern.compile("Listitem uuid=(\\w+)\\s+Listcell uuid=\\w+\\s+Label uuid=\\w+ \"会签部门：D03\"").matcher(inbox);
		assertTrue(inbox, task.find());
		b.get("/update", "target=" + task.group(1) + "&event=onClick");
		String aggre = b.get("/update", "target=wfAction&event=onClick");
		assertTrue(aggre, aggre.contains("WFAggreDialog id=wfaggreWnd"));
		b.get("/update", "target=/wfaggreWnd/ok&event=onClick");
		// After the admin countersigns, the admin's assignment is finished while ZHANG's is still
		// active.
		assertTrue(sqlValue("select assignstatus from wfassignment where wfname='MDEPTFLOW' and assigncode='ADMIN'").equals("完成"));
		assertTrue(sqlValue("select assignstatus from wfassignment where wfname='MDEPTFLOW' and assigncode='ZHANG'").equals("活动"));
	}
}
