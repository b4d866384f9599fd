/*
 * A bandbox whose drop-down opens a modal lookup page and then reports its value to the enclosing
 * search window. data, written as "TABLE.field" or "field", is split into an upper-cased dataTable
 * and dataField and also becomes the component id. onCreate registers the field with the "mainWnd"
 * RecWindow, or else with the "sreenSearchWnd" ScreenSearchPage. onOpen works out the list name
 * and filter from the column info of whichever window holds it, opens
 * "/common/lookup/<lookup>.xul" modally, and then calls onChange, which sends the current value to
 * the same window.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Bandbox;
import com.obvilor.zul.Bandpopup;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Map;

public class SBandbox extends Bandbox {

	//lookup页面名称，对应/common/lookup/目录下的xul文件
	String lookup;

	//前台页面sbandbox的data字段设置，支持多个表定义的字段和单表字段
	private String dataTable;
	private String dataField;
	private String data;

	//sbandbox的列表编码
	String listname;
	boolean multiple;

	public void onCreate() throws Exception {
		this.setId(this.getData());
		Bandpopup bp = new Bandpopup();
		// The popup holds only a label; the choice itself is made in the modal window that onOpen
		// creates.
		bp.appendChild(new Label("\u6b63\u5728\u6253\u5f00\u6570\u636e..."));
		this.appendChild(bp);
		this.setStyle("cursor:hand");
		RecWindow main = (RecWindow) getFellow("mainWnd");
		if(main!=null){
			// Registering with a null value announces the field before any value has been chosen.
			main.addSearchValue(getDataField(), "SBandbox", null);
		}else{
			ScreenSearchPage mainSearch = (ScreenSearchPage) getFellow("sreenSearchWnd");
			if(mainSearch!=null)
				mainSearch.addSearchValue(getDataField(), "SBandbox", null);
		}
	}

	public void onOpen() throws Exception {
		Map arg = new HashMap();
		RecWindow main = (RecWindow) getFellow("mainWnd");
		// Becomes non-null only when a RecWindow's main table is swapped below, and it tells the
		// code after the dialog to restore it.
		String backupTable = null;
		if(main == null){
			LookupWindow lookup = (LookupWindow)getFellow("lookupWnd");
			if(lookup != null){
				//在lookup对话框中使用
				arg.put("mainWnd", lookup);
				// An explicit listname wins; otherwise the column's list name is used and stored
				// with setListname, so later opens skip the table lookup.
				if(Util.isNotNull(listname)){
					arg.put("listname", getListname().toUpperCase());
				}else{
					String tableName  = lookup.getMainTable();
					Ibstablecols fldinfo = IBSServer.getIBSServer().getTableInfo(tableName).getIbstablecols(getDataField().toUpperCase());
					if(fldinfo != null){
						arg.put("listname", fldinfo.getListname());
						setListname(fldinfo.getListname());
					}
				}
			}else{
				ScreenSearchPage mainSearch = (ScreenSearchPage)getFellow("sreenSearchWnd");
				if(mainSearch != null){
					arg.put("mainWnd", mainSearch);
					if(Util.isNotNull(this.getDataTable())){
						TableInfo table = IBSServer.getIBSServer().getTableInfo(this.getDataTable());
						Ibstablecols fldinfo = table.getIbstablecols(this.getDataField().toUpperCase());
						if(Util.isNotNull(listname)){
							arg.put("listname", getListname().toUpperCase());
						}else{
							if(fldinfo != null){
								arg.put("listname", fldinfo.getListname());
								setListname(fldinfo.getListname());
							}
						}
					}
				}
			}
		}else{
			//如果主表为空，将主表默认为对象的对应表
			if(Util.isNull(this.getDataTable())){
				this.setDataTable(main.getMainTable());
			}else{
				// The window's main table is switched to dataTable while the lookup is open and
				// restored after the dialog returns.
				backupTable = main.getMainTable();
				main.setMainTable(this.getDataTable());
			}
			arg.put("mainWnd", main);
			TableInfo table = IBSServer.getIBSServer().getTableInfo(this.getDataTable());
			Ibstablecols fldinfo = table.getIbstablecols(this.getDataField().toUpperCase());
			if(Util.isNotNull(listname)){
				arg.put("listname", getListname().toUpperCase());
			}else{
				if(fldinfo != null){
					arg.put("listname", fldinfo.getListname());
					setListname(fldinfo.getListname());
				}
			}
			//获取字段的fieldadapter的实现类，生成列表的过滤条件
			if(fldinfo != null){
				String appclass = fldinfo.getClassname();
				if(!Util.isNull(appclass)){
					FieldAdapter adapter = (FieldAdapter) Class.forName(
							appclass).newInstance();
					adapter.setObject(main, main.getMainSrv(), main.getMainObject());
					arg.put("fieldWhere", adapter.getListWhere(this));
				}
			}
		}
		// lookupID carries this bandbox's id, which equals data, to the lookup page.
		arg.put("lookupID", this.getId());
		arg.put("isMultiple", isMultiple());
		Window win = (Window) Executions.createComponents("/common/lookup/"
				+ this.lookup + ".xul", main, arg);
		this.focus();
		// The main table is restored and onChange runs only after the modal lookup window returns.
		win.doModal();
		//修改完成后恢复主窗口原来的主表
		if(Util.isNotNull(backupTable))
			main.setMainTable(backupTable);
		onChange();
	}

	public void onChange() throws Exception {
		RecWindow main = (RecWindow) getFellow("mainWnd");
		if(main!=null){
			main.addSearchValue(getDataField(), "SBandbox", getValue());
		}else{
			ScreenSearchPage mainSearch = (ScreenSearchPage) getFellow("sreenSearchWnd");
			if(mainSearch!=null)
				mainSearch.addSearchValue(getDataField(), "SBandbox", getValue());
		}
	}

	public String getLookup() {
		return lookup;
	}

	public void setLookup(String lookup) {
		// An empty value only shows a message; it is still stored.
		if(Util.isNull(lookup)){
			try {
				Messagebox.show("sbandbox\u63a7\u4ef6["+ getData() +  "]\u7684lookup\u5c5e\u6027\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.lookup = lookup;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		if(Util.isNull(data)){
			try {
				Messagebox.show("sbandbox\u63a7\u4ef6\u7684data\u5c5e\u6027\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// "order.custno" gives dataTable "ORDER" and dataField "custno". A value with no dot, or
		// with only a leading dot, becomes dataField as given with a null dataTable.
		int index = data.indexOf(".");
		if(index > 0){
			this.dataField = data.substring(index + 1);
			this.dataTable = data.substring(0,index);
			if(Util.isNotNull(this.dataTable)){
				this.dataTable = this.dataTable.toUpperCase();
			}
		}else{
			this.dataField = data;
			this.dataTable = null;
		}

		this.data = data;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public String getDataTable() {
		return dataTable;
	}

	public void setDataTable(String dataTable) {
		this.dataTable = dataTable;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

}
