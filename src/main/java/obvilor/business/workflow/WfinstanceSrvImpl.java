package obvilor.business.workflow;

import obvilor.system.IBOBaseImpl;

/**
 * 工作流实例表WFINSTANCE的服务
 */
public class WfinstanceSrvImpl extends IBOBaseImpl implements WfinstanceSrv {
}
