/*
 * Text box for jumping straight to a typed page number. onChange parses the text and rejects
 * anything that is not a number or is below 1. It then picks the target window from band, the same
 * way the other paging buttons do, and rejects pages past pageCount. The window's toPage hook may
 * veto the jump. If not, the build flag and current page are set and the results reloaded. onFocus
 * selects the existing text, so typing replaces it.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;

import obvilor.system.ui.ListWindow;
import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.MainWindow;
import obvilor.system.util.Util;

public class Pagebox extends Textbox {

	
	private String band;
	
	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}
	
    public Pagebox() {
        super();
    	// Pagecount.updateText finds this box by the id "pagebox" to write the current page into
    	// it.
    	this.setId("pagebox");
    	this.setWidth("50px");
    	this.setStyle("text-align: center;");
    }
    
    public void onChange() throws Exception { 
    	String pageStr = this.getValue();
    	int newPage = 1;
    	try {
        	// Integer.valueOf throws on empty text, spaces or letters; that exception is caught
        	// below and ends the handler.
        	newPage = Integer.valueOf(pageStr).intValue();
    	} catch(Exception e){
    		Messagebox.show("请输入正确的页码！");
    		return;
    	}
    	// Example: "0" or "-3" parse but are rejected here.
    	if (newPage <= 0){
    		Messagebox.show("请输入大于0的页码！");
    		return;
    	}
    	
    	
    	if (Util.isNull( band)) {
		    LookupWindow lookupWindow = (LookupWindow)getFellow("lookupWnd");
			if ( lookupWindow == null ){
				MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
				// Example: with 5 pages, 8 is rejected and 5 is accepted.
				if (newPage > mainWindow.getPageCount()) {
				    Messagebox.show("已经超过最大页面！");
					return;
				}
				if ( !mainWindow.toPage(newPage) )
					return;
		        mainWindow.setToBuildList(true);
				mainWindow.setCurPage(newPage);
				mainWindow.getResultList();
			} else {
				if (newPage > lookupWindow.getPageCount()) {
				    Messagebox.show("已经超过最大页面！");
					return;
				}
				if ( !lookupWindow.toPage(newPage) )
					return;
				lookupWindow.setToBuildList(true);
				lookupWindow.setCurPage(newPage);
				lookupWindow.getResultList();
			}
		} else {
			ListWindow listWnd = (ListWindow)getFellow(band);
			// A visible dialog must validate before the list moves to another page.
			if (listWnd.dialogWnd != null){
				if (listWnd.dialogWnd.isVisible()){
					if (!listWnd.dialogWnd.validateDialog())
						return;
				}
			}
			if (newPage > listWnd.getPageCount()) {
			    Messagebox.show("已经超过最大页面！");
				return;
			}
			if ( !listWnd.toPage(newPage) )
				return;
			listWnd.setToBuildList(true);
			listWnd.setCurPage(newPage);
			listWnd.getResultList();
		}
    	
    }

    public void onFocus() { 
    	this.select();
    }
}
