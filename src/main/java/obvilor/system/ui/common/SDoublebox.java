/*
 * Double input box that reports its number to a search-value registry held by an enclosing window:
 * the fellow mainWnd if found, otherwise sreenSearchWnd. setData must run before onCreate, because
 * onCreate takes the id from data and the registry key from the field part that setData splits
 * off. Creation registers the key with null, and each change resends the current value under the
 * same key and type tag.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Doublebox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SDoublebox extends Doublebox {

	private String dataTable;
	private String dataField;
	private String data;
	
	public SDoublebox() {
		this.setWidth("30");
	}
	
	public void onCreate() {
		
		// The id keeps the full data string, table prefix included, while registration uses only
		// the field part.
		this.setId(this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getDataField(), "SDoublebox", null);
		} else {		
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");		
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getDataField(), "SDoublebox", null);
			}	
		}
		
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			Double v = this.getValue();			
			// A cleared box registers null, which replaces the earlier value.
			mainwnd.addSearchValue(this.getDataField(), "SDoublebox", v );
		}else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				Double v = this.getValue();			
				searchWnd.addSearchValue(this.getDataField(), "SDoublebox", v );
			}	
		}
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// Splits at the first dot only when that dot lies past index 0. So "emp.rate" gives table
		// EMP and field rate, while "rate" or ".rate" keeps the whole string as the field and sets
		// no table.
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
