package obvilor.business.user;

import obvilor.system.IBOBaseImpl;

/**
 * 用户组成员表IBSGROUPUSERS的服务
 */
public class IbsgroupusersSrvImpl extends IBOBaseImpl implements IbsgroupusersSrv {
}
