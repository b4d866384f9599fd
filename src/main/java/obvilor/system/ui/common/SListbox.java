/*
 * List box whose selection is reported to a search-value registry held by an enclosing window: the
 * fellow mainWnd if found, otherwise sreenSearchWnd. onCreate takes the id from the full data
 * string and registers the field part from setData with a null value, so setData must run first.
 * Each selection sends the selected item's label under that field key, with the type tag SListbox.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listbox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SListbox extends Listbox {

	private String dataTable;
	private String dataField;
	private String data;
	
	public void onCreate() {
		
		this.setId(this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getDataField(), "SListbox", null);
		} else {		
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getDataField(), "SListbox", null);
			}
		}
		
	}
	
	public void onSelect() {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {			
			// The registry receives the label shown to the user, not any value held by the item.
			mainwnd.addSearchValue(this.getDataField(), "SListbox", this.getSelectedItem().getLabel() );
		}else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {				
				searchWnd.addSearchValue(this.getDataField(), "SListbox", this.getSelectedItem().getLabel() );
			}	
		}
		
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// For example, "dept.name" gives table DEPT and field name, while "name" gives field name
		// and no table.
		int pos = data.indexOf(".");
		if( pos > 0 ) {
			this.data = data;
			this.dataField = data.substring(pos + 1);
			this.dataTable = data.substring(0, pos);	
			if( Util.isNotNull(dataTable) ) 
				this.dataTable = dataTable.toUpperCase();
		} else {
			this.data = data;
			this.dataField = data;
			this.dataTable = null;
		}
		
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
	
	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
	
}
