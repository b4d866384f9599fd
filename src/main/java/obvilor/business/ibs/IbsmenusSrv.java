package obvilor.business.ibs;

import obvilor.system.IBOBaseSrv;

/**
 * 菜单表IBSMENUS的服务
 */
public interface IbsmenusSrv extends IBOBaseSrv {
}
