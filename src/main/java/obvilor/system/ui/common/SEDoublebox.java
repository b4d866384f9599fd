/*
 * Double input box that reports its number to a search-value registry held by an enclosing window:
 * the fellow mainWnd if found, otherwise sreenSearchWnd. onCreate builds the id as "e_" plus data
 * and registers under that id rather than the field name, so data "emp.rate" is keyed
 * "e_emp.rate", and setData must run first. Creation registers null, and afterwards only non-null
 * values are sent.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Doublebox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SEDoublebox extends Doublebox {

	private String dataTable;
	private String dataField;
	private String data;
	
	public SEDoublebox() {
		this.setWidth("30");
	}	
	
	public void onCreate() {
		
		this.setId("e_" + this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getId(), "SEDoublebox", null);
		} else {		
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");		
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getId(), "SEDoublebox", null);
			}	
		}
		
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			Double v = this.getValue();			
			// Clearing the box sends nothing, unlike SDoublebox, which passes null through.
			if( v != null )
				mainwnd.addSearchValue(this.getId(), "SEDoublebox", v );
		}else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				Double v = this.getValue();
				if( v != null )
					searchWnd.addSearchValue(this.getId(), "SEDoublebox", v );
			}	
		}
		
	}	
	
	public String getData() {
		return data;
	}


	public void setData(String data) {
		
		// Splits at the first dot past index 0. The table part is upper-cased and the rest becomes
		// the field; with no such dot, the whole string is the field and there is no table.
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
