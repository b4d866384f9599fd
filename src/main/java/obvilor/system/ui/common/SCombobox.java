/*
 * A combobox filled from a named value list that reports its value to the enclosing search window.
 * As in SBandbox, data in the form "TABLE.field" or "field" is split into dataTable and dataField
 * and becomes the id. onCreate chooses the list: an explicit listname first, else the column's
 * list name from dataTable, the lookup window's main table, or the main table of the application
 * named by main.app. fillData replaces the items with one per list value, and onChange pushes the
 * value to the "mainWnd" RecWindow or the "sreenSearchWnd" ScreenSearchPage.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Comboitem;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibslistvalue;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

import java.util.List;

public class SCombobox extends Combobox {


	private String dataTable;
	private String dataField;
	private String data;
	private String listname;

	public void onCreate() throws Exception {

		this.setId(this.getData());
		this.setAutodrop(true);
		this.setAutocomplete(true);

		RecWindow main = (RecWindow) getFellow("mainWnd");
		//未指定数据表时，根据所在窗口确定字段所属的主表
		TableInfo maintable = null;
		// The table is taken in this order: explicit dataTable, then the application's main table
		// in a main window, then the lookup window's main table.
		if(Util.isNull(this.getDataTable())){
			if(main == null){
				//没有主窗口，使用lookup窗口的主表
				LookupWindow lookup = (LookupWindow)getFellow("lookupWnd");
				if(lookup != null)
					maintable = IBSServer.getIBSServer().getTableInfo(lookup.getMainTable());
			}else{
				//在应用程序的主窗口下使用，取应用程序的主表
				Ibsapps info = ((Ibsapps)IBSServer.getIBSServer().getIbsappsinfo().get(main.app.toUpperCase()));
				if (info != null) {
					maintable = IBSServer.getIBSServer().getTableInfo(info.getMaintbname());
				}
			}
		}else{
			maintable = IBSServer.getIBSServer().getTableInfo(this.getDataTable());
		}

		if(Util.isNotNull(getListname())){
			// An explicit listname is upper-cased; a name read from the column definition is used
			// as stored.
			fillData(getListname().toUpperCase());
		}else{
			//根据主表对应的字段信息，获取定义的列表信息
			if(maintable != null){
				Ibstablecols fldinfo = maintable.getIbstablecols(this.getDataField().toUpperCase());
				if(fldinfo != null){
					fillData(fldinfo.getListname());
				}
			}
		}

		if(main!=null){
			// Registering with a null value announces the field before the user picks anything.
			main.addSearchValue(getDataField(), "SCombobox", null);
		}else{
			ScreenSearchPage mainSearch = (ScreenSearchPage) getFellow("sreenSearchWnd");
			if(mainSearch!=null)
				mainSearch.addSearchValue(getDataField(), "SCombobox", null);
		}
	}

	/*
	 * 根据列表编码，获取列表的编码和描述值
	 */
	public void fillData(String listName) throws Exception{
		// An empty or unknown list name leaves the current items untouched. A known list clears
		// the children first, so repeated calls do not duplicate items. Each item's label is the
		// list value, and a description is set only when one exists.
		if(Util.isNotNull(listName)){
			ListInfo listinfo = ((ListInfo)IBSServer.getIBSServer().getIbslistinfo().get(listName));
			if(listinfo!= null){
				this.getChildren().clear();
				List listvalues = listinfo.getListvalueInfo();
				for(int i = 0; i < listvalues.size(); i++){
					Ibslistvalue lvalue = (Ibslistvalue)listvalues.get(i);
					Comboitem item = new Comboitem(lvalue.getValue());
					if(Util.isNotNull(lvalue.getValdesc())){
						item.setDescription(lvalue.getValdesc());
					}
					this.appendChild(item);
				}
			}
		}
	}

	/**
	 * Refills from the column definition in the given table and ignores the listname property. It
	 * does nothing when the table, column or list name is missing.
	 */
	public void initData(String tableName) throws Exception {
		TableInfo maintable = IBSServer.getIBSServer().getTableInfo(tableName);
		if (maintable != null) {
			// 根据字段定义获取列表编码
			Ibstablecols fldinfo = maintable.getIbstablecols(this.getDataField().toUpperCase());
			if (fldinfo != null) {
				String listName = fldinfo.getListname();
				if (Util.isNotNull(listName)) {
					fillData(listName);
				}
			}
		}
	}
	public void onChange() throws Exception {
		RecWindow main = (RecWindow) getFellow("mainWnd");
		if(main!=null){
			main.addSearchValue(getDataField(), "SCombobox", this.getValue());
		}else{
			ScreenSearchPage mainSearch = (ScreenSearchPage) getFellow("sreenSearchWnd");
			if(mainSearch!=null)
				mainSearch.addSearchValue(getDataField(), "SCombobox", this.getValue());
		}
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		// Splits the same way as SBandbox, e.g. "order.status" gives dataTable "ORDER" and
		// dataField "status".
		int index = data.indexOf(".");
		if(index > 0){
			this.data = data;
			this.dataField = data.substring(index + 1);
			this.dataTable = data.substring(0,index);
			if(Util.isNotNull(this.dataTable)){
				this.dataTable = this.dataTable.toUpperCase();
			}
		}else{
			this.data = data;
			this.dataField = data;
			this.dataTable = null;
		}
	}

	public String getDataTable() {
		return dataTable;
	}

	public void setDataTable(String dataTable) {
		this.dataTable = dataTable;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
