/*
 * Builds one top-level menu for each visible root module, in position order, by reusing the parent
 * class's module menu building. For each module it sets the module app, lets createNavmenu append
 * a menu, then removes that menu if it is empty or relabels it with the module header.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Menu;

import obvilor.business.ibs.IbsmenusSrv;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.system.IBOSrvUtil;
import obvilor.system.util.Util;

import java.util.List;

/**
 * 横向导航菜单条(id为nvmenubar)：每个可见的根模块一个菜单，菜单项与ModuleMenuBar相同，
 * 只列出用户有权限的应用和报表，点击时在/topWnd/contents中打开。
 */
public class NavMenuBar extends ModuleMenuBar {

	public NavMenuBar() {
		super();
		this.setId("nvmenubar");
	}

	public void onCreate() throws Exception {
		createNavmenubar();
	}

	public void createNavmenubar() throws Exception {
		IbsmenusSrv menuSrv = (IbsmenusSrv) IBOSrvUtil.getSrv("ibsmenus");
		menuSrv.setOrderBy("position");
		// Root modules are those whose parent module is null or empty.
		List modules = menuSrv.findWithQuery("menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'");
		for (int i = 0; i < modules.size(); i++) {
			Ibsmenus module = (Ibsmenus) modules.get(i);
			// Modules without an app get no menu.
			if (Util.isNull(module.getModuleapp()))
				continue;
			setModule(module.getModuleapp());
			createNavmenu();
			// createNavmenu把该模块的菜单加在最后
			Menu menu = (Menu) getChildren().get(getChildren().size() - 1);
			if (menu.getMenupopup() == null || menu.getMenupopup().getChildren().isEmpty()) {
				menu.detach();
			} else {
				menu.setLabel(module.getHeader());
			}
		}
	}
}
