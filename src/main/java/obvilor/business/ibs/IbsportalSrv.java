package obvilor.business.ibs;

import obvilor.system.IBOBaseSrv;

/**
 * 门户表IBSPORTAL的服务
 */
public interface IbsportalSrv extends IBOBaseSrv {
}
