package obvilor.business.user;

import obvilor.system.IBOBaseSrv;

/**
 * 应用权限表IBSAPPAUTH的服务
 */
public interface IbsappauthSrv extends IBOBaseSrv {
}
