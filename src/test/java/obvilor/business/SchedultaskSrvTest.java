package obvilor.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.system.schedultask.Schedul;
import obvilor.system.workflow.WorkflowTimeoutMonitor;

/**
 * 系统启动时（IBSServerContext）SchedultaskSrv.startSchedul只调度启用的任务
 */
public class SchedultaskSrvTest extends ServerTestBase {

	@Test
	public void startupSchedulesTheEnabledTasksOnly() throws Exception {
		Schedul schedul = Schedul.getInstance();
		assertTrue(schedul.isruning(new WorkflowTimeoutMonitor()));
		assertFalse(schedul.isruning(new NoopTask()));
	}
}
