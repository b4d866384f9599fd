/*
 * Keeps one lazily created Quartz scheduler for the process and registers Task subclasses with it
 * as cron-triggered jobs, remembering each task it added in a list. addTask runs propChecked to
 * fill missing names, then builds a job keyed by class name and group, puts the caller's map in
 * the job's data under "map", and schedules it with a CronTrigger. Jobs fire only after
 * StartSchedul has been called. stopSchedul removes every remembered task and then shuts down,
 * waiting for running jobs to finish.
 */
package obvilor.system.schedultask;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class Schedul {

	/**
	 * Stays null if getScheduler fails in the constructor; addTask obtains a scheduler again in
	 * that case or after shutdown.
	 */
	private Scheduler sched;
	private SchedulerFactory sf = new StdSchedulerFactory();
	/**
	 * Holds the tasks that addTask scheduled, in the order they were added; removeAllTask and
	 * getTasksNum read it.
	 */
	private List tasks = new LinkedList();
	private Log log = LogFactory.getLog(this.getClass());
	private static Schedul schedul;

	private Schedul() {
		log.info("初始化......................");
		try {
			sched = sf.getScheduler();
		} catch (SchedulerException e) {
			log.error("初始化任务调度器", e);
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that two threads calling at the same time still create only one instance.
	 */
	public synchronized static Schedul getInstance() {
		if (schedul == null)
			schedul = new Schedul();
		return schedul;
	}

	public void StartSchedul() throws Exception {
		log.info("调度启用......................");
		sched.start();
	}

	/**
	 * Requires a cron expression and fills empty class, trigger and group
	 * names with the task's class name.
	 */
	public void propChecked(Task task) throws Exception {
		// The default is the task object's runtime class, so a subclass instance names itself, and
		// addTask later loads that class with Class.forName.
		if (task.getClassName() == null || task.getClassName().equals("")) {
			task.setClassName(task.getClass().getName());
		}
		if (task.getCronExp() == null || task.getCronExp().equals("")) {
			log.error("调用的调度表达式CronExpression为空");
			throw new Exception("调用的调度表达式CronExpression为空.");
		}
		if (task.getTriggerName() == null || task.getTriggerName().equals(""))
			task.setTriggerName(task.getClass().getName());
		if (task.getGroupName() == null || task.getGroupName().equals(""))
			task.setGroupName(task.getClass().getName());
	}

	public void stopSchedul() throws Exception {
	
		log.info("停止调度器......................");

		// A scheduler that was never started is left as it is, and its remembered tasks stay in
		// the list.
		if (sched != null && sched.isStarted()) {
			this.removeAllTask();
			sched.shutdown(true);
		}
	}

	public void addTask(Task task, Map map) throws Exception {

		if (sched == null || sched.isShutdown()) {

			sched = sf.getScheduler();

		}

		propChecked(task);
		log.info("加入调度任务类:" + task.getClassName() );

		// The job is named after the class, so a second task with the same class and group is
		// rejected by scheduleJob.
		JobDetail jd = new JobDetail(task.getClassName(), task.getGroupName(),

		Class.forName(task.getClassName()));

		jd.setDurability(true);
		jd.setVolatility(true);
		// Task.execute(JobExecutionContext) reads the map back under this same key.
		jd.getJobDataMap().put("map", map);

		// The trigger points at the job by its class name and group, and it shares that group.
		CronTrigger ct = new CronTrigger(task.getTriggerName(), task.getGroupName(),

		task.getClassName(), task.getGroupName(),

		task.getCronExp());

		sched.scheduleJob(jd, ct);
		// The task is listed only after scheduleJob succeeds.
		tasks.add(task);

	}

	/**
	 * isruning 是否已经运行
	 */
	public boolean isruning(Task task) throws Exception {

		propChecked(task);

		// This checks only whether the job is stored, not whether it is running at this moment; it
		// stays true from addTask until removeTask.
		if (sched.getJobDetail(task.getClassName(), task.getGroupName()) == null) {

			return false;
		} else {

			return true;
		}

	}

	public void removeTask(Task task) throws Exception {

		log.info("终止任务......................"+task.getClassName());
		propChecked(task);
		// When the scheduler is shut down nothing is deleted, and the task stays in the list.
		if (sched.isShutdown() == false) {
			Trigger tr = sched.getTrigger(task.getTriggerName(),
					task.getGroupName());
			if (tr != null) {
				tr.setEndTime(new Date());
			}

			sched.deleteJob(task.getClassName(), task.getGroupName());
			// Task does not override equals, so only this same object is removed from the list.
			tasks.remove(task);
		}
	}

	public void removeAllTask() throws Exception {
		while (!tasks.isEmpty()) {
			// The head is taken out before removeTask runs, so the loop still ends when removeTask
			// finds nothing to remove.
			Task tk = (Task) tasks.remove(0);
			this.removeTask(tk);
		}
	}

	public int getTasksNum() {
		return tasks.size();
	}

}
