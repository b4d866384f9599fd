/*
 * Label that shows record and page counts and keeps the sibling paging controls in step with them.
 * updateText writes the text and copies curPage into the page box. It hides the first and previous
 * buttons on page 1 or lower, and the last and next buttons on the final page. It finds those
 * siblings by id, so they must already be present.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Textbox;

public class Pagecount extends Label {

	
	private String band;
	
	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}
	
    public Pagecount() {
        super();
    	// The fixed id lets the owning window find this label and call updateText.
    	this.setId("pageCount");
    }

    public void onCreate() { 

    }
    
    public void updateText(int rowCount, int totalRows, int curPage,
    		int pageCount ) {
    	
    	this.setValue("记录 " + rowCount + " / " + totalRows
	    			+ " 条，所在 " + curPage + " / " + pageCount + " 页");
    	
    	Image firstPage = (Image)this.getFellow("firstPage");
    	Image nextPage = (Image)this.getFellow("nextPage");
    	Image prevPage = (Image)this.getFellow("prevPage");
    	Image lastPage = (Image)this.getFellow("lastPage");
    	Textbox pageBox = (Textbox)this.getFellow("pagebox");
		if ( pageBox != null )
			pageBox.setText("" + curPage);
		
		// Example: curPage 1 hides first and previous; curPage 2 shows both.
		if (curPage <= 1){
    		firstPage.setVisible(false);
    		prevPage.setVisible(false);
    	}else{
    		firstPage.setVisible(true);
    		prevPage.setVisible(true);
    	}
    	// Example: page 3 of 3 hides the last button; page 2 of 3 shows it.
    	if (curPage >= pageCount){
    		lastPage.setVisible(false);
    	}else{
    		lastPage.setVisible(true);
    	}
    	// Example: with pageCount 0 and curPage 1, all four arrow buttons end up hidden.
    	if ((curPage == pageCount)||(pageCount == 0))
    		nextPage.setVisible(false);
    	else
    		nextPage.setVisible(true);
    }

    private class NullClick {
        private void onEvent(Event evt) throws UiException {
        }
        private boolean isAsap() {return true; }
    }
}
