package obvilor.business.workflow;

import obvilor.system.IBOBaseSrv;

/**
 * 工作流实例表WFINSTANCE的服务
 */
public interface WfinstanceSrv extends IBOBaseSrv {
}
