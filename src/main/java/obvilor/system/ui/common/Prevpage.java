/*
 * Moves a paged list back one page when this image is clicked. The target window is chosen from
 * band, as Nextpage does: a lookupWnd or mainWnd fellow when band is empty, otherwise the
 * ListWindow with that id. Each path stops at page 1 and lets the window's prevPage hook veto the
 * move. It then sets the build flag and the new current page before reloading the results.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Image;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.ListWindow;
import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.MainWindow;
import obvilor.system.util.Util;

public class Prevpage extends Image {

	/**
	 * Id of the ListWindow fellow this button drives; null or empty means the lookup or main
	 * window.
	 */
	private String band;
	
	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}
	
    public Prevpage() {
        super();
    	// Pagecount.updateText finds this button by the id "prevPage" to hide it on the first
    	// page.
    	this.setId("prevPage");
    	this.setStyle("cursor:pointer;cursor:hand;margin-top: 5px;");
        this.setSrc("/images/menus/menu_icon_previous.png");
    }

    public void onCreate() { 
    }
    
    public void onClick() throws Exception {
    	if (Util.isNull( band)) {
		    LookupWindow lookupWindow = (LookupWindow)getFellow("lookupWnd");
			if ( lookupWindow == null ){
				MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
				int curPage = mainWindow.getCurPage();
				int pageCount = mainWindow.getPageCount();
				// Example: on page 1 the target is 0, below 1, so a first-page message is shown;
				// on page 2 the list moves to page 1.
				if ( (curPage - 1) < 1) {
			        Messagebox.show("已经到达第一页");
					return;
				}
				// A false result from prevPage cancels the move, leaving the current page
				// unchanged.
				if ( !mainWindow.prevPage(curPage - 1) )
					return;
		        // The flag and the new page are set before getResultList, so the reload runs with
		        // them already in place.
		        mainWindow.setToBuildList(true);
				mainWindow.setCurPage(curPage - 1);
				mainWindow.getResultList();
			} else {
				int curPage = lookupWindow.getCurPage();
				int pageCount = lookupWindow.getPageCount();
				if ( (curPage - 1) < 1) {
			        Messagebox.show("已经到达第一页");
					return;
				}
				if ( !lookupWindow.prevPage(curPage - 1) )
					return;
				lookupWindow.setToBuildList(true);
				lookupWindow.setCurPage(curPage - 1);
				lookupWindow.getResultList();
			}
		} else {
			ListWindow listWnd = (ListWindow)getFellow(band);
			// A visible dialog must pass validateDialog before the list can change page.
			if (listWnd.dialogWnd != null){
				if (listWnd.dialogWnd.isVisible()){
					if (!listWnd.dialogWnd.validateDialog())
						return;
				}
			}
			int curPage = listWnd.getCurPage();
			int pageCount = listWnd.getPageCount();
			if ( (curPage - 1) < 1) {
		        Messagebox.show("已经到达第一页");
				return;
			}
			if ( !listWnd.prevPage(curPage - 1) )
				return;
			listWnd.setToBuildList(true);
			listWnd.setCurPage(curPage-1);
			listWnd.getResultList();
		}
        
    }

    private class NullClick {
        private void onEvent(Event evt) throws UiException {
        }
        private boolean isAsap() {return true; }
    }
}
