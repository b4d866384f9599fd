package obvilor.business.workflow;

import obvilor.system.IBOBaseImpl;

/**
 * 工作流流程表WFPROCESS的服务
 */
public class WfprocessSrvImpl extends IBOBaseImpl implements WfprocessSrv {
}
