package obvilor.business.user;

import obvilor.system.IBOBaseSrv;

/**
 * 用户组成员表IBSGROUPUSERS的服务
 */
public interface IbsgroupusersSrv extends IBOBaseSrv {
}
