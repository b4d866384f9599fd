/*
 * The list shows only the rows matching the launching window's app and its user. New rows get
 * their owner and visibility fields preset before they become the main object.
 */
package obvilor.ui.ibs;

import obvilor.domain.ibs.Ibsquery;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.ui.RecWindow;

/**
 * 保存查询列表：高级搜索窗口(searchWnd，参数mainWnd为发起搜索的应用窗口)中id为savequeryWnd的列表，
 * 列出当前用户在该应用上保存的查询(IBSQUERY)；新建的查询记下应用和用户，默认为私有、非默认查询。
 */
public class IbsqueryList extends CommonListWindow {
	// 发起搜索的应用窗口
	private RecWindow recWnd;

	public IbsqueryList() {
		super();
		setTablename("ibsquery");
		// The launching window is read once, in the constructor; when it is absent, recWnd stays
		// null and the list gets no filter.
		recWnd = (RecWindow) param.get("mainWnd");
	}

	public void onCreate() throws Exception {
		if (recWnd != null) {
			// Both values go through quote before being embedded, so a value such as a'b becomes
			// 'a''b' in the where clause.
			setListwhere("app='" + quote(recWnd.getApp()) + "' and userid='" + quote(recWnd.getUserInfo().getUserid()) + "'");
		}
		super.onCreate();
	}

	public boolean addNew() throws Exception {
		Ibsquery query = new Ibsquery();
		if (recWnd != null) {
			query.setApp(recWnd.getApp());
		}
		// The user comes from this list's own user info rather than from recWnd, so it is filled
		// in even when recWnd is null.
		query.setUserid(getUserInfo().getUserid());
		query.setIspublic("否");
		query.setIsdefault("否");
		setMainObject(query);
		return true;
	}

	// 单引号加倍，使值留在HQL字符串常量中
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
