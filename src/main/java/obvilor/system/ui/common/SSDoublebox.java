/*
 * Double input box that reports its number to a search-value registry under the key "s_" plus
 * data, so setData must run before onCreate. Creation registers null only with the mainWnd fellow.
 * Changes go to mainWnd if it is found, otherwise to sreenSearchWnd, and only when the box holds a
 * value.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Doublebox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SSDoublebox extends Doublebox {

	private String dataTable;
	private String dataField;
	private String data;
	public SSDoublebox() {
		this.setWidth("30");
	}
	
	public void onCreate() {
		
		// Unlike the other boxes, creation makes no call to sreenSearchWnd. On such a page, the
		// first registry call comes from the first non-null change.
		this.setId("s_" + this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getId(), "SSDoublebox", null);
		}	
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			Double v = this.getValue();			
			if( v != null ) {
                mainwnd.addSearchValue(this.getId(), "SSDoublebox", v );
            }
		} else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				Double v = this.getValue();			
				if( v != null )
					searchWnd.addSearchValue(this.getId(), "SSDoublebox", v );
			}	
		}
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// For example, "emp.rate" yields table EMP and field rate, and a string with no dot after
		// index 0 yields no table.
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
