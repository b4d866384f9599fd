/*
 * Text input box that reports its text to a search-value registry held by an enclosing window: the
 * fellow mainWnd if found, otherwise sreenSearchWnd. setData must run before onCreate, which sets
 * the id to the full data string and registers the field part with null. Each change sends the
 * current text under that field key, with the type tag STextbox.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Textbox;

import obvilor.system.ui.RecWindow;
import obvilor.system.ui.ScreenSearchPage;
import obvilor.system.util.Util;

public class STextbox extends Textbox {
	
	private String dataTable;
	private String dataField;
	private String data;
	
	public void onCreate() throws Exception {
		
		this.setId(this.getData());
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");		
		if( mainwnd != null ) {
			mainwnd.addSearchValue(this.getDataField(), "STextbox", null);
		} else {		
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");		
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getDataField(), "STextbox", null);
			}
		}
		
	}
	
	public void onChange() throws Exception {
		
		RecWindow mainwnd = (RecWindow) this.getFellow("mainWnd");
		if( mainwnd != null ) {
			// The text is passed as is, without trimming or a null check, so a cleared box also
			// makes the call.
			mainwnd.addSearchValue(this.getDataField(), "STextbox", this.getValue() );
		}else {
			ScreenSearchPage searchWnd = (ScreenSearchPage) this.getFellow("sreenSearchWnd");
			if( searchWnd != null ) {
				searchWnd.addSearchValue(this.getDataField(), "STextbox", this.getValue() );
			}	
		}
	}	
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		
		// For example, "cust.name" yields table CUST and field name, and onCreate then sets the id
		// to "cust.name".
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
