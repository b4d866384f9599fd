/*
 * Long input box that reports its whole number to a search-value registry held by an enclosing
 * window: the fellow mainWnd if found, otherwise sreenSearchWnd. Its id, which is also the key it
 * registers under, is "e_" plus data, so setData must come before onCreate. Creation registers the
 * key with null, and a change sends the value only when the box holds one.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Longbox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SELongbox extends Longbox {
	
	private String dataTable;
	private String dataField;
	private String data;
	
	public SELongbox() {
		this.setWidth("30");
	}	
	
	public void onCreate() {
		
		// Data "emp.age" yields the id and key "e_emp.age"; the field part from setData plays no
		// part in the key.
		this.setId("e_" + this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getId(), "SELongbox", null);
		} else {		
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");		
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getId(), "SELongbox", null);
			}	
		}
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			Long v = this.getValue();			
			// An emptied box makes no call, so no null follows the creation entry.
			if( v != null ) 
				mainwnd.addSearchValue(this.getId(), "SELongbox", v );
		}else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				Long v = this.getValue();
				if( v != null )
					searchWnd.addSearchValue(this.getId(), "SELongbox", v );
			}	
		}		
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// A dot at index 0, or no dot at all, leaves the table null and the whole string as the
		// field.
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
