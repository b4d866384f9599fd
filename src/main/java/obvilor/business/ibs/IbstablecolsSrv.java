package obvilor.business.ibs;

import obvilor.system.IBOBaseSrv;

/**
 * 字段字典表IBSTABLECOLS的服务
 */
public interface IbstablecolsSrv extends IBOBaseSrv {
}
