package obvilor.business.ibs;

import obvilor.system.IBOBaseImpl;

/**
 * 查询模板表IBSQUERY的服务
 */
public class IbsquerySrvImpl extends IBOBaseImpl implements IbsquerySrv {
}
