/*
 * Long input box that reports its whole number to a search-value registry held by an enclosing
 * window: the fellow mainWnd if found, otherwise sreenSearchWnd. Its id and registry key are "s_"
 * plus data, so setData must run before onCreate. Creation registers the key with null, and every
 * change resends the current value.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Longbox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SSLongbox extends Longbox {

	private String dataTable;
	private String dataField;
	private String data;
	
	public SSLongbox() {
		this.setWidth("30");
	}
	
	public void onCreate() {
		
		// Data "emp.age" gives the id and key "s_emp.age"; the split field from setData plays no
		// part in the key.
		this.setId("s_" + this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getId(), "SSLongbox", null);
		} else {		
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");		
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getId(), "SSLongbox", null);
			}	
		}
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			Long v = this.getValue();			
			// A cleared box registers null, which replaces the earlier value.
			mainwnd.addSearchValue(this.getId(), "SSLongbox", v );
		}else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				// This branch also passes null through, as the mainWnd branch does, whereas
				// SELongbox skips nulls.
				Long v = this.getValue();
				searchWnd.addSearchValue(this.getId(), "SSLongbox", v );
			}	
		}		
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// A dot at index 0, or no dot at all, leaves no table and the whole string as the field.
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
