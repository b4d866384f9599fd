/*
 * Moves a paged list forward one page when this image is clicked. The band field picks the target
 * window. When band is empty, a lookupWnd fellow is used if one is returned, otherwise the mainWnd
 * fellow. When band is set, the ListWindow with that id is used. Each path checks the upper bound,
 * lets the window's nextPage hook veto the move, then sets the build flag and the new current page
 * before asking the window to reload its results.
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

public class Nextpage extends Image {

	/**
	 * Id of the ListWindow fellow this button drives; null or empty selects the lookup or main
	 * window instead.
	 */
	private String band;
	
	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}
	
    public Nextpage() {
        super();
    	// Pagecount.updateText finds this button by the fixed id "nextPage" to hide or show it.
    	this.setId("nextPage");
    	this.setStyle("cursor:pointer;cursor:hand;margin-top: 5px;");
        this.setSrc("/images/menus/menu_icon_next.png");
    }

    public void onCreate() { 
    }
    
    public void onClick() throws Exception {

    	if (Util.isNull( band)) {
		    LookupWindow lookupWindow = (LookupWindow)getFellow("lookupWnd");
			if ( lookupWindow == null ){
				MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
				int curPage = mainWindow.getCurPage();
				// Example: on page 5 of 5, 6 > 5, so a last-page message is shown and nothing
				// reloads.
				if ( (curPage + 1) > mainWindow.getPageCount()) {
			        Messagebox.show("已经到达最后一页");
					return;
				}
				// A false result from nextPage cancels the move, and curPage stays as it was.
				if ( !mainWindow.nextPage( curPage + 1) )
					return;
		        // The flag and the new page are set before getResultList is called, so the reload
		        // runs with them already in place.
		        mainWindow.setToBuildList(true);
				mainWindow.setCurPage(curPage + 1);
				mainWindow.getResultList();
			} else {
				int curPage = lookupWindow.getCurPage();
				if ( (curPage + 1) > lookupWindow.getPageCount()) {
			        Messagebox.show("已经到达最后一页");
					return;
				}
				if ( !lookupWindow.nextPage( curPage + 1) )
					return;
				lookupWindow.setToBuildList(true);
				lookupWindow.setCurPage(curPage + 1);
				lookupWindow.getResultList();
			}
		} else {
			ListWindow listWnd = (ListWindow)getFellow(band);
			// An open dialog must pass validateDialog before the page changes; a missing or hidden
			// dialog is not checked.
			if (listWnd.dialogWnd != null){
				if (listWnd.dialogWnd.isVisible()){
					if (!listWnd.dialogWnd.validateDialog())
						return;
				}
			}
			int curPage = listWnd.getCurPage();
			if ( (curPage + 1) > listWnd.getPageCount()) {
		        Messagebox.show("已经到达最后一页");
				return;
			}
			if ( !listWnd.nextPage(curPage + 1) )
				return;
			listWnd.setToBuildList(true);
			listWnd.setCurPage(curPage+1);
			listWnd.getResultList();
		}
    }

    private class NullClick {
        private void onEvent(Event evt) throws UiException {
        }
        private boolean isAsap() {return true; }
    }
}
