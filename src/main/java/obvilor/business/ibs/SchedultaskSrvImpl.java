/*
 * Loads each Schedultask row whose status is 启用, builds a Task from the row's class name and cron
 * expression, and registers it with the instance from Schedul.getInstance(). It then starts that
 * scheduler.
 */
package obvilor.business.ibs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import obvilor.domain.ibs.Schedultask;
import obvilor.system.IBOBaseImpl;
import obvilor.system.schedultask.Schedul;
import obvilor.system.schedultask.Task;

/**
 * 调度任务表SCHEDULTASK的服务
 */
public class SchedultaskSrvImpl extends IBOBaseImpl implements SchedultaskSrv {
	private static Logger log = Logger.getLogger(SchedultaskSrvImpl.class);

	public void startSchedul() throws Exception {
		Schedul schedul = Schedul.getInstance();
		List tasks = getBaseDao().getHiberTemplate().find("from Schedultask where status=?", "启用");
		for (int i = 0; i < tasks.size(); i++) {
			Schedultask st = (Schedultask) tasks.get(i);
			// 一个任务出错不影响其他任务的调度
			try {
				// The named class needs a public no-argument constructor and must be a Task;
				// otherwise the row is logged and skipped.
				Task task = (Task) Class.forName(st.getClassname()).newInstance();
				task.setClassName(st.getClassname());
				task.setCronExp(st.getCronexp());
				Map map = new HashMap();
				map.put("schedultask", st);
				schedul.addTask(task, map);
			} catch (Exception e) {
				log.error("加入调度任务[" + st.getDescription() + "]失败", e);
			}
		}
		// Runs even when no task was added.
		schedul.StartSchedul();
	}
}
