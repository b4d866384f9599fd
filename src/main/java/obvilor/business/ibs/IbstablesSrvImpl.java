package obvilor.business.ibs;

import obvilor.system.IBOBaseImpl;

/**
 * 表字典IBSTABLES的服务
 */
public class IbstablesSrvImpl extends IBOBaseImpl implements IbstablesSrv {
}
