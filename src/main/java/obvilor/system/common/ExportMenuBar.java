/*
 * Builds a menu bar of saved export sets that, when one is picked, load its columns into the
 * export dialog's column grid. onCreate finds the dialog with id exportlistWnd and adds one item
 * for each set on the owner's table that belongs to the current user or is shared; the label is
 * the set name plus a shared marker, and the item keeps the set owner's user id as an attribute. A
 * click passes through MenuitemClick to menuitemClick. That method stores the set name in the
 * dialog, so its next export can reuse the set, and then replaces the grid's ticked columns.
 */
package obvilor.system.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Menu;
import com.obvilor.zul.Menubar;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Messagebox;

import obvilor.business.ibs.IbstablecolsSrv;
import obvilor.domain.ibs.Ibsexpcols;
import obvilor.domain.ibs.Ibsexports;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.util.Util;

import java.util.List;

public class ExportMenuBar extends Menubar {
	public ExportMenuBar() {
		this.setId("myExportConfig");
		// Autodrop opens the menu when the pointer moves over it.
		this.setAutodrop(true);
		this.setStyle("border: 0px;");
	}

	public void onCreate() throws Exception {
		Menu menu = new Menu("执行快速导出设置");
		menu.setImage("/images/btn_mysavedquery.gif");
		this.appendChild(menu);
		Menupopup pop = new Menupopup();
		menu.appendChild(pop);
		//填充该类用户保存的导出列
		ExportListDialog wnd = (ExportListDialog) this.getFellow("exportlistWnd");
		String tableName = wnd.getOwnerWnd().getMainTable();
		String userid = wnd.getOwnerWnd().getUserInfo().getUserid();
		// Shared sets of other users are listed too, so one name can appear more than once when
		// several users share sets with that name.
		List l = wnd.getOwnerWnd().getMainSrv().findWithQuery(Ibsexports.class, "(userid='" + userid + "' or isshare='是') and ownertable='" + tableName + "'");
		for (int i = 0; i < l.size(); i++) {
			Ibsexports exps = (Ibsexports) l.get(i);
			Menuitem item = new Menuitem();
			item.setValue(exps.getExpname());
			// The set owner's id is kept because menuitemClick must match columns to the owner of
			// the set, not to the current user.
			item.setAttribute("userid", exps.getUserid());
			item.setLabel(exps.getExpname()+ (Util.getBoolean(exps.getIsshare())? "(共享)" : ""));
			item.addEventListener("onClick",new MenuitemClick());
			pop.appendChild(item);
		}
	}

	public void menuitemClick(Menuitem item) throws Exception {
		ExportListDialog wnd = (ExportListDialog) this.getFellow("exportlistWnd");
		String expname = item.getValue();
		wnd.setExpname(expname);
		String tableName = wnd.getOwnerWnd().getMainTable();
		String userid = wnd.getOwnerWnd().getUserInfo().getUserid();
		//显示可以选择的导出字段
		CommonListWindow exportlist = (CommonListWindow) this.getFellow("exportlist");
		String qry = "tablename='" + tableName + "'";
		//查找所选设置的导出字段列表
		List l = exportlist.getMainSrv().findWithQuery(Ibsexpcols.class, "expname='" + ExportListDialog.escapeSql(expname) +	"' and tablename='" + tableName + "' and userid='" + item.getAttribute("userid") + "'", "position");
		//有保存字段的情况
		if (l.size() > 0) {
			// Builds the same IN list as ExportListDialog.onCreate; if the set has no saved
			// columns, every column of the table ends up ticked.
			Ibsexpcols c = (Ibsexpcols) l.get(0);
			String colsQry = "colname in('" + c.getColname() + "'";
			for (int i = 1; i < l.size(); i++) {
				c = (Ibsexpcols) l.get(i);
				colsQry += ",'" + c.getColname() + "'";
			}
			qry += " and " + colsQry + ")";
		}
		//把设置的字段追加到选择中
		exportlist.selectedObjects.clear();
		// The previous selection was cleared just before, so only the picked set's columns stay
		// ticked after the refresh.
		List cols = ((IbstablecolsSrv) exportlist.getMainSrv()).findWithQuery(qry, "colno");
		for (int j = 0; j < cols.size(); j++) {
			Ibstablecols col = (Ibstablecols) cols.get(j);
			exportlist.selectedObjects.put(col.getId(), col);
		}
		exportlist.setQueryString("tablename='" + tableName + "'");
		exportlist.setOrderby("colno");
		exportlist.setMultiple(true);
		exportlist.refreshData();
	}

	private class NullClick {
		private void onEvent(final Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}

	}

	/**
	 * Routes a menu item click to menuitemClick and shows any failure's message in a message box;
	 * if that box fails as well, the stack trace is printed.
	 */
	public class MenuitemClick implements EventListener {
		public void onEvent(final Event event) throws UiException {
			final Menuitem item = (Menuitem) event.getTarget();
			try {
				menuitemClick(item);
			}
			catch (Exception ex) {
				try {
					Messagebox.show(ex.getMessage());
				}
				catch (Exception exx) {
					exx.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			// Returning true asks for the click event to be sent to the server at once.
			return true;
		}
	}

}
