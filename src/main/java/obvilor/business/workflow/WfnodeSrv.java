package obvilor.business.workflow;

import obvilor.system.IBOBaseSrv;

/**
 * 工作流节点表WFNODE的服务
 */
public interface WfnodeSrv extends IBOBaseSrv {
}
