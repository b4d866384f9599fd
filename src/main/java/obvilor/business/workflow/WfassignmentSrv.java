package obvilor.business.workflow;

import obvilor.domain.workflow.Wfassignment;
import obvilor.system.IBOBaseSrv;

/**
 * 工作流任务分配表WFASSIGNMENT的服务
 */
public interface WfassignmentSrv extends IBOBaseSrv {

	/**
	 * 把待办任务重新分配给assignment.reassign指定的人员，并记录流转
	 */
	public void reassign(Wfassignment assignment) throws Exception;
}
