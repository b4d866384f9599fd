/*
 * A paged, single-selection list with the id "lookupList", showing 15 rows per page. On each
 * selection it tells the "lookupWnd" LookupWindow which record is current across all pages, then
 * refreshes that window's page navigation.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listitem;

import obvilor.system.ui.LookupWindow;

public class LookupList extends Listbox {

	public void onCreate() {
        this.setId("lookupList");
	}
	
	public void onSelect() throws Exception{
		Listitem item = this.getSelectedItem();
		if(item == null) return;
		
		// In multiple-selection mode no single current record exists, so nothing is updated.
		if(!this.isMultiple()){
		    LookupWindow lookupWindow = (LookupWindow)this.getFellow("lookupWnd");
		    
			// Turns the 0-based item index into a 1-based overall record number, e.g. index 2 on
			// page 3 with a window page size of 15 gives 2+1+30 = 33.
			lookupWindow.setCurRec(item.getIndex() + 1 + (lookupWindow.getCurPage()-1)*lookupWindow.getPageSize());
			lookupWindow.updatePageNav();	
		}
	}

	public LookupList() {
		super();
		
		this.setMold("paging");
		this.setMultiple(false);
		this.setPageSize(15);
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
