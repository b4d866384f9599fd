/*
 * An image button that jumps a paged list to its last page. With no band it uses the "lookupWnd"
 * LookupWindow when getFellow returns one, and otherwise the "mainWnd" MainWindow. With a band it
 * uses the ListWindow whose id is the band, after validating that window's dialog when it is
 * visible. Each path shows a message if the current page is already the last, stops if lastPage
 * refuses, and otherwise sets the build-list flag and the page before reloading results.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Image;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.ListWindow;
import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.MainWindow;
import obvilor.system.util.Util;

public class Lastpage extends Image {

	public void onCreate() {
        
    }

	public void onClick() throws Exception {
		if(Util.isNull(this.getBand())){
			//主frame
			Component cp = this.getFellow("lookupWnd");
			if(cp==null){
			    MainWindow mainWindow = (MainWindow)this.getFellow("mainWnd");
				int curPage = mainWindow.getCurPage();
				int pageCount = mainWindow.getPageCount();
							
				// E.g. curPage 5 of pageCount 5 gives 6 > 5 and the message; an empty result with
				// both values at 0 also shows it.
				if ((curPage + 1) > pageCount) {
					Messagebox.show("已经到达最后一页");
					return;
				}

				// lastPage is asked before any state changes, so a refusal leaves the current page
				// untouched.
				if(!mainWindow.lastPage(pageCount)) return;
				mainWindow.setToBuildList(true);
				mainWindow.setCurPage(pageCount);
				mainWindow.getResultList();			
			}else {
				LookupWindow lookupWindow = (LookupWindow)cp;
				int curPage = lookupWindow.getCurPage();
				int pageCount = lookupWindow.getPageCount();
								
				if ((curPage + 1) > pageCount) {
					Messagebox.show("已经到达最后一页");
					return;
				}

				if(!lookupWindow.lastPage(pageCount)) return;
				lookupWindow.setToBuildList(true);
				lookupWindow.setCurPage(pageCount);
				lookupWindow.getResultList();
			}
		}else{
		    ListWindow listWindow = (ListWindow)this.getFellow(this.getBand());
		    
			// A visible dialog must pass validation before the list can leave its current page.
			if(listWindow.dialogWnd!=null && listWindow.dialogWnd.isVisible()){				
				if(!listWindow.dialogWnd.validateDialog()) return;
			}
			
			int curPage = listWindow.getCurPage();
			int pageCount = listWindow.getPageCount();
							
			if ((curPage + 1) > pageCount) {
				Messagebox.show("已经到达最后一页");
				return;
			}

			if(!listWindow.lastPage(pageCount)) return;
			listWindow.setToBuildList(true);
			listWindow.setCurPage(pageCount);
			listWindow.getResultList();
		}
	}

	
	//类变量
	private String band;

	public Lastpage() {
		super();
        // The fixed id means one such button per id space.
        this.setId("lastPage");
		this.setStyle("cursor:pointer;cursor:hand;margin-top: 5px;");
		this.setSrc("/images/menus/menu_icon_last.png");
	}

	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
