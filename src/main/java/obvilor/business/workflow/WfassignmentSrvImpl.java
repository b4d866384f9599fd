/*
 * Moves a workflow assignment to the person named in its reassign field. It records a Wftrans row
 * of type 重新分配 that copies the assignment's workflow and owner data, then overwrites assigncode
 * and saves the assignment.
 */
package obvilor.business.workflow;

import java.util.Date;

import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.IBOBaseImpl;
import obvilor.system.IBSException;
import obvilor.system.util.Util;

/**
 * 工作流任务分配表WFASSIGNMENT的服务
 */
public class WfassignmentSrvImpl extends IBOBaseImpl implements WfassignmentSrv {

	public void reassign(Wfassignment assignment) throws Exception {
		String newcode = assignment.getReassign();
		if (Util.isNull(newcode)) {
			throw new IBSException("请选择重新分配任务人！");
		}
		// Read before assigncode is overwritten, so the trans row and memo keep the previous
		// holder, as in the memo "[A]的任务重新分配给[B]".
		String oldcode = assignment.getAssigncode();

		// 写工作流流转
		Wftrans trans = new Wftrans();
		trans.setAssigncode(oldcode);
		trans.setAssignid(assignment.getId());
		trans.setMemo("[" + oldcode + "]的任务重新分配给[" + newcode + "]");
		trans.setNodeid(assignment.getNodeid());
		// The node type is copied only when the node id is set and that node exists; otherwise it
		// stays unset.
		if (assignment.getNodeid() != null) {
			Wfnode node = (Wfnode) getBaseDao().findById(Wfnode.class, assignment.getNodeid());
			if (node != null)
				trans.setNodetype(node.getNodetype());
		}
		trans.setOwnerid(assignment.getOwnerid());
		trans.setOwnertable(assignment.getOwnertable());
		trans.setTransdate(new Date());
		trans.setTranstype("重新分配");
		trans.setWfinstid(assignment.getWfinstid());
		trans.setWfname(assignment.getWfname());
		trans.setWfrevision(assignment.getWfrevision());
		trans.setPriority(assignment.getPriority());
		getBaseDao().saveObject(trans);

		// 任务转给新的人员，仍为活动状态
		assignment.setAssigncode(newcode);
		getBaseDao().updateObject(assignment);
	}
}
