/*
 * Decides, for list rows and tree rows alike, whether a menu row should be styled as unavailable
 * to the session user. denied works out the app and right to check, then counts the user's group
 * grants for that pair, and zero grants means denied.
 */
package obvilor.system.ui.adapter;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Treeitem;

import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseSrv;

/**
 * 菜单行（Ibsmenus）的行样式类：当前用户的各组都没有该项权限时成立，页面为其配置的样式（如灰色）加到行上。
 * 应用行要应用的 READ 权限，工具栏项要其所属应用下同名的权限；CLEAR、NEXT、PREV 人人可用（同 IMenubar）。
 */
public class MenuAuthRowStyle implements RowStyleAdapter {

	public boolean execute(Listitem listitem, IBOBaseSrv detailSrv, Object valueObj) throws Exception {
		return denied(detailSrv, (Ibsmenus) valueObj);
	}

	public boolean execute(Treeitem treeitem, IBOBaseSrv detailSrv, Object valueObj) throws Exception {
		return denied(detailSrv, (Ibsmenus) valueObj);
	}

	private boolean denied(IBOBaseSrv srv, Ibsmenus menu) {
		String app = menu.getKeyvalue(), right = "READ";
		// Toolbar entries are checked against their owning app, with the entry's key as the right;
		// other rows need READ on the app in keyvalue.
		if ("APPTOOL".equals(menu.getMenutype())) {
			app = menu.getModuleapp();
			right = menu.getKeyvalue();
			if ("CLEAR".equals(right) || "NEXT".equals(right) || "PREV".equals(right))
				return false;
		}
		// Rows with no app to check are never marked.
		if (app == null)
			return false;
		Ibsusers user = (Ibsusers) Executions.getCurrent().getDesktop().getSession().getAttribute("userinfo");
		Number n = (Number) srv.getBaseDao().getHiberTemplate().find("select count(*) from Ibsappauth k, Ibsgroupusers g"
				+ " where k.grpname=g.grpname and g.userid=? and k.app=? and k.keyvalue=?",
				new Object[] { user.getUserid(), app, right }).get(0);
		return n.intValue() == 0;
	}
}
