/*
 * Builds a paging toolbar. It holds select and select-all labels, the
 * first/previous/count/page-box/next/last controls, and an Excel export image. onCreate then
 * detaches the controls the hosting window does not use, based on the export flag and on the
 * mainWnd or lookupWnd fellow. The label and image listeners forward clicks to the main window's
 * multiple-select, select-all and export methods. Any exception from these is shown in a message
 * box.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Hbox;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.MainTreeListWindow;
import obvilor.system.ui.MainWindow;

public class PageNavigator extends Hbox {

	/**
	 * Read only in onCreate, so it must be set before that event to decide whether the export
	 * image stays.
	 */
	protected boolean export = true;
	public PageNavigator() {
        super();
        
        this.setStyle("margin-top:3px;margin-bottom:3px;cursor:pointer;cursor:hand;line-height: 30px;");


        Label selectLabel = new Label("√选择");
        // These ids are how onCreate finds the labels it may detach.
        selectLabel.setId("pagenav_selectbt");
        selectLabel.setStyle("cursor:hand");
        selectLabel.addEventListener("onClick",new SelectModeClick());
        this.appendChild(selectLabel);
        Label selectAllLabel = new Label("√全选");
        selectAllLabel.setId("pagenav_selectallbt");
        selectAllLabel.setStyle("cursor:hand");
        selectAllLabel.addEventListener("onClick", new SelectAllClick());
        this.appendChild(selectAllLabel);
        // Prevpage, Pagecount, Pagebox and Nextpage each set a fixed id, and Pagecount.updateText
        // relies on those ids to find its siblings.
        this.appendChild(new Firstpage());
        this.appendChild(new Prevpage());
        this.appendChild(new Pagecount());
        this.appendChild(new Pagebox());
        this.appendChild(new Nextpage());
        this.appendChild(new Lastpage());
        Image image = new Image("/images/btn_export.png");
        image.setId("butonExportExcel");
    	image.setStyle("cursor:pointer;cursor:hand;margin-top: 5px;");
    	image.addEventListener("onClick", new ExportExcelClick());
        this.appendChild(image);
        
    }

    public void onCreate() { 
        if (!this.isExport()) getFellow("butonExportExcel").detach();
        MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
        // The selection labels are removed when the main window does not show multiple selection,
        // or when it is a MainTreeListWindow.
        if (mainWindow != null && (!mainWindow.isShowmultiple() || mainWindow instanceof MainTreeListWindow)) {
        	getFellow("pagenav_selectbt").detach();
        	getFellow("pagenav_selectallbt").detach();
        }else{
        	// This branch also runs when mainWnd is null, or when it shows multiple selection. A
        	// lookup window then loses both selection labels and the export image.
        	LookupWindow lookupWindow = (LookupWindow)getFellow("lookupWnd");
        	if(lookupWindow!=null){
        		// The isExport test avoids a second detach, because a false flag already removed
        		// the image above.
        		if (this.isExport()) getFellow("butonExportExcel").detach();
        		getFellow("pagenav_selectbt").detach();
        		getFellow("pagenav_selectallbt").detach();
        	}
        }
        
    }

    public class ExportExcelClick implements EventListener {
        public void onEvent(Event evt) throws UiException {
        	try {
        		exportExcel();
			} catch (Exception e) {
				// The nested try is needed because Messagebox.show declares InterruptedException.
				try {
					Messagebox.show(e.getMessage());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

        }
        public boolean isAsap() {return true; }
    }

	public class SelectModeClick implements EventListener {
		public void onEvent(Event evt) throws UiException {
			try {
				mulitpleSelect();
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	public class SelectAllClick implements EventListener {
		public void onEvent(Event evt) throws UiException {
			try {
				selectAll();
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}
	}
    

    /**
     * Export, multiple select and select all do nothing unless a mainWnd fellow is returned.
     */
    public void exportExcel() throws Exception {
		MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
		if (mainWindow != null){
			mainWindow.exportExcel();
		}
	}

	public void mulitpleSelect() throws Exception {
		        MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
		        if (mainWindow != null){
		            mainWindow.mulitpleSelect();
		        }
		        
		    }

	public void selectAll() throws Exception {
		        MainWindow mainWindow = (MainWindow)getFellow("mainWnd");
		        if (mainWindow != null){
		            mainWindow.selectAll();
		        }
    }


	public boolean isExport() {
		return export;
	}

	public void setExport(boolean export) {
		this.export = export;
	}
}
