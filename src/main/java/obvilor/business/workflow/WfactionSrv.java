package obvilor.business.workflow;

import obvilor.system.IBOBaseSrv;

/**
 * 工作流操作表WFACTION的服务
 */
public interface WfactionSrv extends IBOBaseSrv {
}
