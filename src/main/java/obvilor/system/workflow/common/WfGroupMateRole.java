/*
 * Supplies the approvers for a workflow node from the record's creator property. It returns every
 * Labor who shares at least one Laborgrps group with the creator, leaving out the creator.
 */
package obvilor.system.workflow.common;

import java.util.List;

import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSException;
import obvilor.system.util.Util;

/**
 * 自定义角色类：记录创建人(creator)所在人员组(Laborgrps)的其他成员，即由同组的人审批，创建人不审自己的记录。
 */
public class WfGroupMateRole implements WfCustomRole {
	public List laborList(IBOBaseSrv baseSrv, Wfinstance instance, Wfnode wfnode, Object para) throws Exception {
		Object creator = Util.getValueFromObject(para, "creator");
		if (creator == null)
			throw new IBSException("节点[" + wfnode.getTitle() + "]：记录没有创建人，找不到同组人员！");
		// The subquery joins Laborgrps to itself on groupname, so a creator in two groups gets the
		// members of both, and the outer "in" returns each Labor row once.
		List labors = baseSrv.getBaseDao().getHiberTemplate().find(
				"from Labor l where l.labornum<>? and l.labornum in"
						+ " (select m.labornum from Laborgrps m, Laborgrps c where m.groupname=c.groupname and c.labornum=?)",
				new Object[] { creator, creator });
		// An empty result throws instead of returning, so the node is never given an empty
		// approver list.
		if (labors.isEmpty())
			throw new IBSException("节点[" + wfnode.getTitle() + "]：创建人[" + creator + "]没有同组的其他人员！");
		return labors;
	}
}
