package obvilor.business.workflow;

import obvilor.system.IBOBaseImpl;

/**
 * 工作流流转记录表WFTRANS的服务
 */
public class WftransSrvImpl extends IBOBaseImpl implements WftransSrv {
}
