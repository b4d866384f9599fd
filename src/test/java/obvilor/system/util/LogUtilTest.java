/*
 * Builds a request context by hand: a mock request with a remote address and the ADMIN labor in
 * its session, wrapped in an Execution that has a Desktop and is made current. It then turns
 * logging on for SCHEDULTASK, saves and updates one task, and reads the logs back by the task's
 * id. The finally block restores the flag and clears the current execution, so later tests see
 * neither.
 */
package obvilor.system.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;

import obvilor.business.ServerTestBase;
import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibssqllog;
import obvilor.domain.ibs.Schedultask;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSServer;

/**
 * 表的logenable为“是”时，每次写入都记一条Ibssqllog（操作人、地址、语句）
 */
public class LogUtilTest extends ServerTestBase {

	@Test
	public void logsEveryWriteOfALoggedTable() throws Exception {
		IBSServer server = IBSServer.getIBSServer();
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setRemoteAddr("10.0.0.7");
		req.getSession().setAttribute("laborinfo", server.getBaseDao().findUniqueBy(Labor.class, "labornum", "ADMIN"));
		Execution exec = new Execution(req);
		// The constructor registers the desktop with exec, which is why the new object need not be
		// kept.
		new Desktop(null, exec);
		Executions.setCurrent(exec);
		// This changes the table object the server returns, so later writes in this run are logged
		// until the flag is reset below.
		server.getIbstables("SCHEDULTASK").setLogenable("是");
		try {
			IBOBaseSrv srv = server.getSrvByTable("schedultask");
			Schedultask t = new Schedultask();
			t.setDescription("日志");
			srv.save(t);
			t.setStatus("停用");
			srv.update(t);
			// Ordering by id puts the insert's log before the update's, which is the order the
			// assertions below expect.
			List<Ibssqllog> logs = server.getBaseDao().findWithQuery(Ibssqllog.class, "ownerid='" + t.getId() + "'", "id");
			assertEquals(2, logs.size());
			assertEquals("ADMIN", logs.get(0).getLabornum());
			assertEquals("10.0.0.7", logs.get(0).getUserip());
			assertEquals("SCHEDULTASK", logs.get(1).getOwnertable());
			assertTrue(logs.get(0).getOpsql(), logs.get(0).getOpsql().startsWith("insert into SCHEDULTASK"));
		} finally {
			server.getIbstables("SCHEDULTASK").setLogenable("否");
			Executions.setCurrent(null);
		}
	}
}
