/*
 * Adds a task with a cron expression that fires every second to the scheduler singleton, waits for
 * the task to count down a latch, then removes it and checks it is no longer running.
 */
package obvilor.system.schedultask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * 在系统启动的调度器中加入一个每秒运行的任务，等它运行，再删除它
 */
public class SchedulTest extends ServerTestBase {
	/**
	 * Shared with the task, which the scheduler runs outside the test thread; a single countDown
	 * releases the await.
	 */
	static final CountDownLatch RUN = new CountDownLatch(1);

	public static class EverySecond extends Task {
		public void execute(Map map) {
			// Counts down only when the map given to addTask reaches execute, so a run also proves
			// the argument was delivered.
			if ("x".equals(map.get("arg")))
				RUN.countDown();
		}
	}

	@Test
	public void addsRunsAndRemovesATask() throws Exception {
		Schedul schedul = Schedul.getInstance();
		EverySecond task = new EverySecond();
		task.setCronExp("* * * * * ?");
		Map map = new HashMap();
		map.put("arg", "x");
		schedul.addTask(task, map);
		// Fails if no run happens within five seconds.
		assertTrue(RUN.await(5, TimeUnit.SECONDS));
		schedul.removeTask(task);
		assertFalse(schedul.isruning(task));
	}
}
