package obvilor.business.ibs;

import obvilor.system.IBOBaseImpl;

/**
 * 菜单表IBSMENUS的服务
 */
public class IbsmenusSrvImpl extends IBOBaseImpl implements IbsmenusSrv {
}
