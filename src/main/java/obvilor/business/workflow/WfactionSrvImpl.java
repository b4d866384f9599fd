package obvilor.business.workflow;

import obvilor.system.IBOBaseImpl;

/**
 * 工作流操作表WFACTION的服务
 */
public class WfactionSrvImpl extends IBOBaseImpl implements WfactionSrv {
}
