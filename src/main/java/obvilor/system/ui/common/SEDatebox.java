/*
 * Date input box that reports its chosen date, as formatted text, to a search-value registry held
 * by an enclosing window: the fellow mainWnd if found, otherwise sreenSearchWnd. onCreate sets the
 * id to "e_" plus data and uses that id as the registry key, so setData must run first, or the id
 * becomes "e_null". Creation registers the key with null, and each later change that holds a date
 * sends that date as text.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Datebox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SEDatebox extends Datebox {

	private String dataTable;
	private String dataField;
	private String data;
	
	public void onCreate() {
		
		this.setId("e_" + this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getId(), "SEDatebox", null);
		} else {	
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getId(), "SEDatebox", null);
			}
		}
		
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			java.util.Date v = this.getValue();
			// A cleared box makes no call, so no null reaches the registry after the creation
			// entry.
			if( v != null ) {
				// The box's own format pattern is used, but when Util.isNull rejects it the text
				// falls back to year-month-day hour:minute:second.
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(Util.isNull(this.getFormat())? "yyyy-MM-dd HH:mm:ss" : this.getFormat());				
				mainwnd.addSearchValue(this.getId(), "SEDatebox", sdf.format(v) );
			}
		} else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {			
				java.util.Date v = this.getValue();
				if( v != null ) {
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(Util.isNull(this.getFormat())? "yyyy-MM-dd HH:mm:ss" : this.getFormat());				
					searchWnd.addSearchValue(this.getId(), "SEDatebox", sdf.format(v) );
				}
			}
		}	
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// The table is the part before a dot past index 0, upper-cased, and the field is the rest.
		// Without such a dot, the whole string is the field.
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
