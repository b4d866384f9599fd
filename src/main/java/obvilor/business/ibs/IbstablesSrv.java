package obvilor.business.ibs;

import obvilor.system.IBOBaseSrv;

/**
 * 表字典IBSTABLES的服务
 */
public interface IbstablesSrv extends IBOBaseSrv {
}
