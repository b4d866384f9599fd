/*
 * Date input box that reports its chosen date, as formatted text, to a search-value registry held
 * by an enclosing window: the fellow mainWnd if found, otherwise sreenSearchWnd. The id, which is
 * also the registry key, is "s_" plus data, so setData must run before onCreate. Data "emp.hired"
 * gives "s_emp.hired", separate from the "e_" key of an SEDatebox. Creation registers null, and
 * later changes send only non-null dates.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Datebox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class SSDatebox extends Datebox {

	private String dataTable;
	private String dataField;
	private String data;
	
	public void onCreate() {
		
		this.setId("s_" + this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getId(), "SSDatebox", null);
		} else {	
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getId(), "SSDatebox", null);
			}
		}
		
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			java.util.Date v = this.getValue();
			// Clearing the date sends nothing after the creation entry.
			if( v != null ) {
				// A new formatter is made on each call. It uses the box's own pattern unless
				// Util.isNull rejects it, and then falls back to year-month-day
				// hour:minute:second.
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(Util.isNull(this.getFormat())? "yyyy-MM-dd HH:mm:ss" : this.getFormat());
				mainwnd.addSearchValue(this.getId(), "SSDatebox", sdf.format(v) );
			}
		} else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {			
				java.util.Date v = this.getValue();
				if( v != null ) {
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(Util.isNull(this.getFormat())? "yyyy-MM-dd HH:mm:ss" : this.getFormat());				
					searchWnd.addSearchValue(this.getId(), "SSDatebox", sdf.format(v) );
				}
			}
		}	
		
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// Splits at the first dot past index 0 into an upper-cased table and a field. Otherwise
		// the whole string is the field.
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
