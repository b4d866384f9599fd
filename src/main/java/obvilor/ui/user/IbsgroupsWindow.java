/*
 * The window rebuilds the authorisation tree whenever the tab panel being initialised contains it,
 * so the tree reflects the currently selected group.
 */
package obvilor.ui.user;

import com.obvilor.zk.ui.Component;
import com.obvilor.zul.Tabpanel;

import obvilor.system.ui.MainWindow;
import obvilor.system.ui.common.AppauthTree;

/**
 * 用户组应用程序窗口(id为mainWnd，应用IBSGROUPS)：组的列表、编辑和组成员子列表由MainWindow处理；
 * 授权页签中的AppauthTree、AppauthWindow、AppmenuauthTree和AppmenuauthWindow通过本窗口取得当前组
 * (getMainObject)和组服务(getMainSrv，即IbsgroupsSrv)。每次读取当前组的授权页签时重建授权树，
 * 使树上的权限标记和授权窗口对应当前组。
 */
public class IbsgroupsWindow extends MainWindow {

	public void onInitTabpanel(Tabpanel panel) throws Exception {
		super.onInitTabpanel(panel);
		AppauthTree tree = (AppauthTree) getFellow("appauthTree");
		// Walks up from the tree through its parents and rebuilds only if the panel being
		// initialised is one of them, so initialising other tabs leaves the tree untouched.
		for (Component comp = tree; comp != null; comp = comp.getParent()) {
			if (comp == panel) {
				tree.createNavTree();
				break;
			}
		}
	}
}
