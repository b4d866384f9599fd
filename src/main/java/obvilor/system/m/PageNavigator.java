/*
 * Shows a paging bar with a label and four buttons that drive the page navigation of the window
 * with id "mainWnd". The constructor only builds the parts. onCreate links each button to that
 * window's pageNav with its own code, and updateText refreshes the label.
 */
package obvilor.system.m;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Button;
import com.obvilor.zul.Hbox;
import com.obvilor.zul.Label;

public class PageNavigator extends Hbox{
	Button firstPage;
	Button prevPage;
	Button nextPage;
	Button lastPage;
	Label pageCountLabel;
	
	/**
	 * The children are added in display order: the page count label first, then first, previous,
	 * next and last.
	 */
	public PageNavigator(){
		super();
		setId("pageNavigator");
		pageCountLabel = new Label();
		appendChild(pageCountLabel);
		firstPage = new Button();
		firstPage.setId("firstPage");
		firstPage.setLabel("第一页");
		appendChild(firstPage);
		prevPage = new Button();
		prevPage.setId("prevPage");
		prevPage.setLabel("上一页");
		appendChild(prevPage);
		nextPage = new Button();
		nextPage.setId("nextPage");
		nextPage.setLabel("下一页");
		appendChild(nextPage);
		lastPage = new Button();
		lastPage.setId("lastPage");
		lastPage.setLabel("最后一页");
		appendChild(lastPage);
	}
	public void onCreate(){
		// The listeners need a fellow with id "mainWnd" that is a DataListWindow; any other type
		// makes this cast throw.
		final DataListWindow dataListWnd = (DataListWindow)this.getFellow("mainWnd");
		
		firstPage.addEventListener("onClick", new EventListener() {
			public void onEvent(Event event) {
				try {
					// Codes 1 to 4 stand for first, previous, next and last page. A failure is
					// printed and not passed on, so the click simply has no effect.
					dataListWnd.pageNav(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public boolean isAsap(){
				return true;
			}
		});
		prevPage.addEventListener("onClick", new EventListener() {
			public void onEvent(Event event) {
				try {
					dataListWnd.pageNav(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public boolean isAsap(){
				return true;
			}
		});
		nextPage.addEventListener("onClick", new EventListener() {
			public void onEvent(Event event) {
				try {
					dataListWnd.pageNav(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public boolean isAsap(){
				return true;
			}
		});
		lastPage.addEventListener("onClick", new EventListener() {
			public void onEvent(Event event) {
				try {
					dataListWnd.pageNav(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public boolean isAsap(){
				return true;
			}
		});
	}
	/**
	 * Only pageNum and pageCount shape the text; for example 3 and 10 give "3 / 10 页".
	 */
	public void updateText(int ps, int pageSize, int pageNum, int pageCount){
		String text = ""+ pageNum+" / "+ pageCount + " 页";
		pageCountLabel.setValue(text);
	}
}
