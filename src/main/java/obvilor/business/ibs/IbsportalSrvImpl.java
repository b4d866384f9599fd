package obvilor.business.ibs;

import obvilor.system.IBOBaseImpl;

/**
 * 门户表IBSPORTAL的服务
 */
public class IbsportalSrvImpl extends IBOBaseImpl implements IbsportalSrv {
}
