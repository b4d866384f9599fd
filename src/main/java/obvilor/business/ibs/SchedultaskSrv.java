package obvilor.business.ibs;

import obvilor.system.IBOBaseSrv;

/**
 * 调度任务表SCHEDULTASK的服务
 */
public interface SchedultaskSrv extends IBOBaseSrv {

	/**
	 * 把启用的调度任务加入任务调度器并启动调度器（系统启动时调用）
	 */
	public void startSchedul() throws Exception;
}
