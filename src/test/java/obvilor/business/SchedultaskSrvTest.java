/*
 * Checks that startup scheduling picked up the enabled task row and skipped the disabled one.
 */
package obvilor.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.system.schedultask.Schedul;
import obvilor.system.schedultask.Task;
import obvilor.system.workflow.WorkflowTimeoutMonitor;

/**
 * 系统启动时（IBSServerContext）SchedultaskSrv.startSchedul只调度启用的任务
 */
public class SchedultaskSrvTest extends ServerTestBase {

	@Test
	public void startupSchedulesTheEnabledTasksOnly() throws Exception {
		assertTrue(scheduled(new WorkflowTimeoutMonitor()));
		assertFalse(scheduled(new NoopTask()));
	}

	private static boolean scheduled(Task task) throws Exception {
		// The expression matches the cronexp of both stored rows, so the two tasks differ only in
		// their enabled status.
		task.setCronExp("0 0 0 1 1 ? 2099");
		return Schedul.getInstance().isruning(task);
	}
}
