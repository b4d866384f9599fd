package obvilor.business.workflow;

import obvilor.system.IBOBaseImpl;

/**
 * 工作流节点表WFNODE的服务
 */
public class WfnodeSrvImpl extends IBOBaseImpl implements WfnodeSrv {
}
