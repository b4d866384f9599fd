/*
 * Backs a dialog that exports the rows of an owner record window's main table to Excel or XML,
 * saves and reuses per-user sets of export columns, and imports Excel data back into that table.
 * The constructor takes the owner window from the "owner" creation argument. onCreate then ticks
 * the columns of the user's default saved set in the exportlist grid and loads the user's saved
 * sets. Each export builds a comma-terminated column list, puts the owner's current filter and
 * sort order in the session through keepQuery, and points an iframe at /ExportService. The expname
 * field ties a loaded saved set to later exports, which reuse it only while the ticked columns
 * still match it.
 */
package obvilor.system.common;

import com.obvilor.util.media.Media;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Sessions;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Fileupload;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.business.ibs.IbstablecolsSrv;
import obvilor.domain.ibs.Ibsexpcols;
import obvilor.domain.ibs.Ibsexports;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jxl.Workbook;

public class ExportListDialog extends Window {
	/**
	 * Window whose main table, user, filter and sort this dialog works on; it stays null when no
	 * "owner" argument is given, and it is checked only in onCreate and in the current-selection
	 * branches of exportExcel and exportXML.
	 */
	private RecWindow ownerWnd;
	/**
	 * Name of the saved set whose columns were last loaded, set from the default set in onCreate
	 * or from a menu pick through setExpname; it is null until then.
	 */
	private String expname;

	public ExportListDialog() {
		// Reads the creation arguments here so the owner is known before onCreate runs.
		Map arg = Executions.getCurrent().getArg();
		if (arg != null)
			ownerWnd = (RecWindow) arg.get("owner");
	}

	//转义查询字符串中的单引号
	static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil inside a quoted SQL literal; null
		// passes through as null.
		return value == null ? null : value.replaceAll("'", "''");
	}

	public void onCreate() throws Exception {
		if (this.ownerWnd != null) {
			//显示可以选择的导出字段
			String tableName = this.ownerWnd.getMainTable();
			CommonListWindow exportlist = (CommonListWindow) this.getFellow("exportlist");
			// Base filter for the owner's table; it is narrowed below only to work out which
			// columns start ticked.
			String qry = "tablename='" + tableName + "'";
			//查找默认设置的导出字段列表
			List l = exportlist.getMainSrv().findWithQuery(Ibsexpcols.class, "expname in(select t.expname from Ibsexports t where t.userid='" + this.ownerWnd.getUserInfo().getUserid() +
					"' and t.ownertable='" + tableName + "' and t.isdefault='是') and userid='" + this.ownerWnd.getUserInfo().getUserid() + "'", "position");
			//有默认设置的情况
			if (l.size() > 0) {
				// Builds an IN list from the default set's column names in position order, e.g.
				// names A, B, C give colname in('A','B','C'); the subquery takes the sets this
				// user flagged 是 as default for this table.
				Ibsexpcols c = (Ibsexpcols) l.get(0);
				String colsQry = "colname in('" + c.getColname() + "'";
				for (int i = 1; i < l.size(); i++) {
					c = (Ibsexpcols) l.get(i);
					colsQry += ",'" + c.getColname() + "'";
				}
				qry += " and " + colsQry + ")";
				//保存默认的导出设置名称
				this.expname = c.getExpname();
			}
			//把默认的字段追加到选择中
			List cols = ( (IbstablecolsSrv) exportlist.getMainSrv()).findWithQuery(qry, "colno");
			// Each matching column is put in selectedObjects keyed by id, so refreshData shows it
			// already ticked; with no default set the filter stays unnarrowed and every column of
			// the table starts ticked.
			for (int j = 0; j < cols.size(); j++) {
				Ibstablecols col = (Ibstablecols) cols.get(j);
				exportlist.selectedObjects.put(col.getId(), col);
			}
			// The grid itself is reset to list every column of the table in colno order, because
			// the narrowed filter only served the preselection.
			exportlist.setQueryString("tablename='" + tableName + "'");
			exportlist.setOrderby("colno");
			exportlist.setMultiple(true);
			exportlist.refreshData();
			//显示可保存的设置
			CommonListWindow exportsList = (CommonListWindow) this.getFellow("ibsexportsList");
			qry = "userid='" + this.ownerWnd.getUserInfo().getUserid()+ "' and ownertable='" + tableName+"'";
			// Lists this user's saved sets for the same table.
			exportsList.getResultList(qry);
		}
	}

	//为用户增加一个保存的导出设置
	public void addMyexport() throws Exception {
		// Saves the ticked columns as a named set; an empty name, a name this user already has for
		// this table, or a second default set each ends with a message and nothing written.
		String tableName = this.ownerWnd.getMainTable();
		Textbox exportname = (Textbox) this.getFellow("myexportname");
		String expname = exportname.getValue();
		String userid = this.ownerWnd.getUserInfo().getUserid();
		//判断保存的设置名称是否存在
		if (Util.isNull(expname)) {
			Messagebox.show("请输入保存设置的名称！");
			return;
		}
		IBOBaseDao db = this.ownerWnd.getMainSrv().getBaseDao();
		int num = db.selectCountByWhere(Ibsexports.class,
																		"userid='" + userid + "' and ownertable='" + tableName + "' and expname='" + escapeSql(expname) + "'");
		// The duplicate check is per user and table, so the same name may exist for another table
		// or user.
		if (num > 0) {
			Messagebox.show("输入保存名称已经存在，请修改！");
			return;
		}
		Checkbox isdefault = (Checkbox) this.getFellow("myexportisdefault");
		Checkbox isshare = (Checkbox) this.getFellow("myexportisshare");
		// The default check runs only when the box is ticked; onCreate loads columns from the set
		// flagged default, and this keeps one default per user and table.
		if (isdefault.isChecked() &&
				db.selectCountByWhere(Ibsexports.class, "userid='" + userid + "' and ownertable='" + tableName + "' and isdefault='是'") > 0) {
			Messagebox.show("默认的设置已经存在，并且只能有一个默认的设置，请修改！");
			return;
		}
		// The set header is saved before its columns; each column row carries the set name, table,
		// user id and the column's colno as position, which is how onCreate and selectionIsSaved
		// find it again.
		Ibsexports exps = new Ibsexports();
		exps.setExpname(expname);
		exps.setOwnertable(tableName);
		exps.setIsdefault(isdefault.isChecked() ? "是" : "否");
		exps.setIsshare(isshare.isChecked() ? "是" : "否");
		exps.setUserid(userid);
		this.ownerWnd.getMainSrv().getBaseDao().saveObject(exps);
		//获取已经选择的导出字段
		CommonListWindow exportlist = (CommonListWindow) this.getFellow("exportlist");
		List cols = exportlist.getSelectObjects();
		for (int i = 0; i < cols.size(); i++) {
			Ibstablecols col = (Ibstablecols) cols.get(i);
			Ibsexpcols c = new Ibsexpcols();
			c.setColname(col.getColname());
			c.setExpname(exps.getExpname());
			c.setTablename(col.getTablename());
			c.setPosition(col.getColno());
			c.setUserid(userid);
			this.ownerWnd.getMainSrv().getBaseDao().saveObject(c);
		}
		Messagebox.show("保存设置成功！");
		//刷新显示
		Tabbox t = (Tabbox) this.getFellow("myExportsTab");
		ListWindow exportsList = (ListWindow) this.getFellow("ibsexportsList");
		if (t != null && exportsList != null) {
			// Switches to tab index 1 and reloads the saved-set list so the new set shows.
			t.setSelectedIndex(1);
			exportsList.refreshData();
		}

	}

	/**
	 * Persists edits made in the saved-columns grid first and then in the saved-sets grid.
	 */
	public void saveMyexports() throws Exception {
		ListWindow lw = (ListWindow) this.getFellow("ibsexpcols");
		if (lw != null)
			lw.save();
		lw = (ListWindow) this.getFellow("ibsexportsList");
		if (lw != null)
			lw.save();
	}

	//导出Excel文件
	public void exportExcel() throws Exception {
		//如果从保存的设置中导出，并且没有改过所选的字段，则使用保存的设置字段
		if (Util.isNotNull(this.expname) && selectionIsSaved()) {
			// Exports the stored columns in their saved position order instead of the grid's
			// selection order.
			exportExcelByset(this.expname);
		}
		else {
			//使用当前选择的字段
			if (this.ownerWnd != null) {
				// Each column name is followed by a comma, e.g. A and B give "A,B,"; an empty
				// selection gives an empty string.
				String colstr = "";
				CommonListWindow exportlist = (CommonListWindow) this.getFellow("exportlist");
				List cols = exportlist.getSelectObjects();
				for (int i = 0; i < cols.size(); i++) {
					Ibstablecols col = (Ibstablecols) cols.get(i);
					colstr += col.getColname() + ",";
				}
				String wherestr = this.ownerWnd.getQueryString();
				String orderby = this.ownerWnd.getOrderby();

				Iframe i = (Iframe) this.getFellow("exportIframe");
				// Filter and sort are written to the session before the iframe source changes, so
				// /ExportService reads the values current for this export.
				keepQuery(wherestr, orderby);
				i.setSrc("/ExportService?exptype=excel&tablename=" + this.ownerWnd.getMainTable() + "&colstr=" + colstr);
				// Redraws the iframe, so the request is made again even when the URL is the same
				// as the previous export.
				i.invalidate();
			}
		}
	}

	//当前所选的字段是否与保存的设置相同
	private boolean selectionIsSaved() throws Exception {
		// Compares column names as sets, so order and duplicates are ignored: saved {A,B} and
		// ticked {B,A} match, while ticking C as well makes exports use the live selection.
		List l = this.ownerWnd.getMainSrv().findWithQuery(Ibsexpcols.class,
																											"expname='" + escapeSql(this.expname) + "' and tablename='" + this.ownerWnd.getMainTable() + "'", "position");
		HashSet saved = new HashSet();
		for (int i = 0; i < l.size(); i++)
			saved.add(((Ibsexpcols) l.get(i)).getColname());
		HashSet selected = new HashSet();
		List cols = ((CommonListWindow) this.getFellow("exportlist")).getSelectObjects();
		for (int i = 0; i < cols.size(); i++)
			selected.add(((Ibstablecols) cols.get(i)).getColname());
		return saved.equals(selected);
	}

	/**
	 * Exports a named set's columns in position order, with the owner's current filter and sort,
	 * through the shared exportIframe.
	 */
	public void exportExcelByset(String expname) throws Exception {
		String userid = this.ownerWnd.getUserInfo().getUserid();
		String tableName = this.ownerWnd.getMainTable();
		List l = this.ownerWnd.getMainSrv().findWithQuery(Ibsexpcols.class,
																											"expname='" + escapeSql(expname) + "' and tablename='" + tableName + "'", "position");
		String colstr = "";
		for (int i = 0; i < l.size(); i++) {
			Ibsexpcols col = (Ibsexpcols) l.get(i);
			colstr += col.getColname() + ",";
		}
		String wherestr = this.ownerWnd.getQueryString();
		String orderby = this.ownerWnd.getOrderby();
		Iframe i = (Iframe) this.getFellow("exportIframe");
		keepQuery(wherestr, orderby);
		i.setSrc("/ExportService?exptype=excel&tablename=" + this.ownerWnd.getMainTable() + "&colstr=" + colstr);
		i.invalidate();
	}

	//直接导出Excel保存的设置
	public void exportExcelByset() throws Exception {
		// Exports the set picked in the saved-set list and does nothing when that list has no
		// records.
		CommonListWindow lw = (CommonListWindow) this.getFellow("ibsexportsList");
		if (lw.getRecordCount() <= 0)
			return;
		Ibsexports exps = (Ibsexports) lw.getSelectObject();
		this.exportExcelByset(exps.getExpname());
	}

	//导出XML文件
	public void exportXML() throws Exception {
		//如果从保存的设置中导出，并且没有改过所选的字段，则使用保存的设置字段
		if (Util.isNotNull(this.expname) && selectionIsSaved()) {
			exportXMLByset(this.expname);
		}
		else {
			//使用当前选择的字段
			if (this.ownerWnd != null) {
				String colstr = "";
				CommonListWindow exportlist = (CommonListWindow) this.getFellow("exportlist");
				List cols = exportlist.getSelectObjects();
				for (int i = 0; i < cols.size(); i++) {
					Ibstablecols col = (Ibstablecols) cols.get(i);
					colstr += col.getColname() + ",";
				}
				String wherestr = this.ownerWnd.getQueryString();
				String orderby = this.ownerWnd.getOrderby();
				// XML opens in a new closable 800 by 600 modal window that holds a full-size
				// iframe and is appended to this dialog, not in exportIframe; each call adds
				// another such window.
				Window wnd = new Window();
				this.appendChild(wnd);
				wnd.setTitle("导出XML数据");
				wnd.setClosable(true);
				wnd.setWidth("800");
				wnd.setHeight("600");
				Iframe i = new Iframe();
				i.setWidth("100%");
				i.setHeight("100%");
				wnd.appendChild(i);
				keepQuery(wherestr, orderby);
				i.setSrc("/ExportService?exptype=xml&tablename=" + this.ownerWnd.getMainTable() + "&colstr=" + colstr);
				wnd.doModal();
			}
		}
	}

	//直接导出XML保存的设置
	public void exportXMLByset() throws Exception {
		CommonListWindow lw = (CommonListWindow) this.getFellow("ibsexportsList");
		if (lw.getRecordCount() <= 0)
			return;
		Ibsexports exps = (Ibsexports) lw.getSelectObject();
		this.exportXMLByset(exps.getExpname());
	}
	//从保存的设置导出XML文件
	public void exportXMLByset(String expname) throws Exception {
		String userid = this.ownerWnd.getUserInfo().getUserid();
		String tableName = this.ownerWnd.getMainTable();
		// Looks up the columns as exportExcelByset does, but the result opens in its own modal
		// window.
		List l = this.ownerWnd.getMainSrv().findWithQuery(Ibsexpcols.class,
																											"expname='" + escapeSql(expname) + "' and tablename='" + tableName + "'", "position");
		String colstr = "";
		for (int i = 0; i < l.size(); i++) {
			Ibsexpcols col = (Ibsexpcols) l.get(i);
			colstr += col.getColname() + ",";
		}
		String wherestr = this.ownerWnd.getQueryString();
		String orderby = this.ownerWnd.getOrderby();
		Window wnd = new Window();
		this.appendChild(wnd);
		wnd.setTitle("导出XML数据");
		wnd.setClosable(true);
		wnd.setWidth("800");
		wnd.setHeight("600");
		Iframe i = new Iframe();
		i.setWidth("100%");
		i.setHeight("100%");
		wnd.appendChild(i);
		keepQuery(wherestr, orderby);
		i.setSrc("/ExportService?exptype=xml&tablename=" + this.ownerWnd.getMainTable() + "&colstr=" + colstr);
		wnd.doModal();
	}

	//导出的查询条件和排序存在会话中，由/ExportService读取，不经请求参数传递
	private void keepQuery(String wherestr, String orderby) {
		// These attributes are overwritten on every export, so the session holds only the latest
		// export's filter and sort.
		Sessions.getCurrent().setAttribute("exportwherestr", wherestr);
		Sessions.getCurrent().setAttribute("exportorderby", orderby);
	}

	//导出Excel模板
	public void excelTemplate() {
		String tableName = this.ownerWnd.getMainTable();
		Iframe i = (Iframe) this.getFellow("exportIframe");
		// Only the table name is passed; no session filter or column list is set, and the iframe
		// is not redrawn.
		i.setSrc("/ExportService?exptype=template&tablename=" + this.ownerWnd.getMainTable());
	}

	//导入Excel数据
	public void importData() throws Exception {
		// Table metadata and the columns in colno order are loaded before the upload is read,
		// ready for importExcelData.
		String tableName = this.ownerWnd.getMainTable();
		IBOBaseDao db = IBSServer.getIBSServer().getBaseDao();
		TableInfo table = IBSServer.getIBSServer().getTableInfo(tableName);
		List cols = db.findWithQuery(Ibstablecols.class, "tablename='" + tableName + "'", "colno");
		Media media = Fileupload.get();
		// A null upload ends the import with no message.
		if ( media == null)
			return;
		String format = media.getFormat();
		// Only format xls is accepted and any other or missing format raises an IBSException,
		// while an xls upload that is not binary is passed over with no message.
		if (format != null && format.equals("xls")) {
			if (media.isBinary()) {
				InputStream in = media.getStreamData();
				if (in == null)
					throw new IBSException("导入出错：EXCEL文件为空！");
				// jxl parses the binary Excel workbook from the uploaded stream.
				Workbook w = Workbook.getWorkbook(in);
				//更新数据
				db.importExcelData(w, table, cols);
				Messagebox.show("数据已经成功导入到系统中！");
			}
		}
		else
			throw new IBSException("导入出错：无法识别的EXCEL文件，请选择正确的EXCEL文件导入数据！");
	}
	
	public String getExpname() {
		return expname;
	}
	
	public void setExpname(String expname) {
		this.expname = expname;
	}
	
	public RecWindow getOwnerWnd() {
		return ownerWnd;
	}
	
	public void setOwnerWnd(RecWindow ownerWnd) {
		this.ownerWnd = ownerWnd;
	}
	
}
