package obvilor.business.workflow;

import obvilor.system.IBOBaseSrv;

/**
 * 工作流流转记录表WFTRANS的服务
 */
public interface WftransSrv extends IBOBaseSrv {
}
