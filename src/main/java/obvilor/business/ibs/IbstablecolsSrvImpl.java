package obvilor.business.ibs;

import obvilor.system.IBOBaseImpl;

/**
 * 字段字典表IBSTABLECOLS的服务
 */
public class IbstablecolsSrvImpl extends IBOBaseImpl implements IbstablecolsSrv {
}
