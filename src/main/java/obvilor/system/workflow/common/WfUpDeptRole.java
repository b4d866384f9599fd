package obvilor.system.workflow.common;

import java.util.List;

import obvilor.domain.corp.Department;
import obvilor.domain.corp.Labor;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSException;
import obvilor.system.util.Util;

/**
 * 自定义角色类：记录创建人(creator)所在部门的上级部门的全部人员。
 */
public class WfUpDeptRole implements WfCustomRole {
	public List laborList(IBOBaseSrv baseSrv, Wfinstance instance, Wfnode wfnode, Object para) throws Exception {
		Object creator = Util.getValueFromObject(para, "creator");
		if (creator == null)
			throw new IBSException("节点[" + wfnode.getTitle() + "]：记录没有创建人，找不到上级部门！");
		Labor labor = (Labor) baseSrv.getBaseDao().findUniqueBy(Labor.class, "labornum", creator);
		if (labor == null)
			throw new IBSException("节点[" + wfnode.getTitle() + "]：创建人[" + creator + "]不存在！");
		Department dept = (Department) baseSrv.getBaseDao().findUniqueBy(Department.class, "deptnum", labor.getDeptnum());
		if (dept == null || Util.isNull(dept.getParent()))
			throw new IBSException("节点[" + wfnode.getTitle() + "]：创建人[" + creator + "]的部门[" + labor.getDeptnum() + "]没有上级部门！");
		List labors = baseSrv.getBaseDao().findBy(Labor.class, "deptnum", dept.getParent());
		if (labors.isEmpty())
			throw new IBSException("节点[" + wfnode.getTitle() + "]：上级部门[" + dept.getParent() + "]没有任何人员！");
		return labors;
	}
}
