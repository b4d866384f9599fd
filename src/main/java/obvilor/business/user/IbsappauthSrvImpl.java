package obvilor.business.user;

import obvilor.system.IBOBaseImpl;

/**
 * 应用权限表IBSAPPAUTH的服务
 */
public class IbsappauthSrvImpl extends IBOBaseImpl implements IbsappauthSrv {
}
