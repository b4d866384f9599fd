/*
 * Turns each UI action into one Ibssqllog row through the shared save helper. Each public method
 * chooses the owner table, the owner id and a prefixed text; save adds the labor number, the
 * current time and, when a current Execution exists, the client address, then persists the row
 * through the server's base DAO.
 */
package obvilor.system.log;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibssqllog;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBSServer;
import obvilor.system.ui.RecWindow;

import java.util.Date;

/**
 * 操作日志：用户登录、顶部菜单、功能栏、功能窗口菜单与报表菜单的每次操作记一条 Ibssqllog
 * （操作人、对象表与对象、操作内容、时间、客户端地址）。由系统参数 ActionLog 指定本类。
 */
public class IbssqllogActionLog implements ActionLog {

	public void topPersonMenuAction(Ibsusers user, Labor labor, String strMenuName) {
		save(user, labor, "IBSUSERS", user == null ? null : user.getUserid(), "菜单：" + strMenuName);
	}

	public void moduleMenuAction(Ibsusers user, Labor labor, Ibsapps app, String strModuleTitle, Object obj) {
		save(user, labor, "IBSAPPS", app == null ? null : app.getApp(), "打开应用：" + (app == null ? obj : app.getDescription()));
	}

	public void appMenuAction(Ibsusers user, Labor labor, RecWindow window, String strMenuName) {
		String id;
		try {
			// A window whose main object id cannot be read is still logged, with a null owner id.
			id = String.valueOf(window.getMainObjectId());
		} catch (Exception e) {
			id = null;
		}
		save(user, labor, window.getMainTable(), id, "应用菜单：" + window.getApp() + "." + strMenuName);
	}

	public void reportMenuAction(Ibsusers user, Labor labor, RecWindow window, String strMenuName, String strReportName) {
		// Here the owner id is the menu name, not a record id.
		save(user, labor, "IBSREPORT", strMenuName, "运行报表：" + strReportName);
	}

	public void userLogin(Ibsusers user) {
		save(user, null, "IBSUSERS", user.getUserid(), "登录：" + user.getLoginid());
	}

	private void save(Ibsusers user, Labor labor, String table, String owner, String content) {
		Ibssqllog log = new Ibssqllog();
		// The given labor comes first, then the user's labor number, and null when both are
		// absent.
		log.setLabornum(labor != null ? labor.getLabornum() : user != null ? user.getLabornum() : null);
		log.setOwnertable(table);
		log.setOwnerid(owner);
		log.setOpcontent(content);
		log.setOpdate(new Date());
		Execution exec = Executions.getCurrent();
		if (exec != null) {
			log.setUserip(exec.getRemoteAddr());
		}
		try {
			IBSServer.getIBSServer().getBaseDao().saveObject(log);
		} catch (Exception e) {
			// A failed save is rethrown unchecked, so it propagates to the caller instead of being
			// swallowed.
			throw new RuntimeException("操作日志保存失败：" + content, e);
		}
	}
}
