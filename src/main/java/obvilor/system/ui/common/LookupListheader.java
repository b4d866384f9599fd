package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listheader;

import obvilor.system.ui.LookupWindow;

/**
 * A list header for the lookup list that turns a column sort into a re-sorted query. It empties
 * the listbox, lets the base header toggle the sort direction and passes its Data value with that
 * direction to the "lookupWnd" LookupWindow's sortBy. It then reloads the results; reload errors
 * are printed rather than thrown.
 */
public class LookupListheader extends Listheader {
	@Override
	public void onSort(){
		LookupList lookupList = (LookupList)this.getListbox();
	    LookupWindow lookupWindow = (LookupWindow)this.getFellow("lookupWnd");
		
		// The items are emptied first, so the rows shown afterwards come only from the reload in
		// the new order.
		this.getListbox().getItems().clear();		
		super.onSort();
		
		// Read after super.onSort, so it holds the direction just set by the click.
		String orderStr = this.getSortDirection();
		lookupWindow.sortBy(this.getData(), orderStr);
		
		try{
			lookupWindow.getResultList(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//类变量
	private String preclass;
	private String format;
	/**
	 * The sort key passed to sortBy; it is set through setData.
	 */
	private String Data;


	public String getPreclass() {
		return preclass;
	}

	public void setPreclass(String preclass) {
		this.preclass = preclass;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
