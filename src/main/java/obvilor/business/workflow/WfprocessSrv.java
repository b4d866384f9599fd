package obvilor.business.workflow;

import obvilor.system.IBOBaseSrv;

/**
 * 工作流流程表WFPROCESS的服务
 */
public interface WfprocessSrv extends IBOBaseSrv {
}
