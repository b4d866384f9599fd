package obvilor.business.ibs;

import obvilor.system.IBOBaseSrv;

/**
 * 查询模板表IBSQUERY的服务
 */
public interface IbsquerySrv extends IBOBaseSrv {
}
