/*
 * Filter window that forwards conditions and actions to the RecWindow it sits in. onCreate takes
 * the parent as recWnd, addSearchValue passes conditions through, and confirm runs the search and
 * shows any failure in a message box. clearquery and cancel empty the collected conditions.
 */
package obvilor.system.ui;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Window;

/**
 * 筛选框.
 * 
 */
public class ScreenSearchPage extends Window {

	private RecWindow recWnd;

	public ScreenSearchPage() {
		super();
		setId("sreenSearchWnd");
		setClosable(true);

	}

	public void onCreate() {
		this.recWnd = (RecWindow) this.getParent();

	}
	
	public void addSearchValue(String field,String compute,Object searchvalue){
		if(recWnd != null){
			recWnd.addSearchValue(field, compute, searchvalue);
		}
	}


	/**
	 * 确定查询.
	 * 
	 */
	public void confirm() throws Exception {

		if (this.recWnd != null) {

			try {
				this.recWnd.search();

			} catch (Exception e) {
				Messagebox.show("执行查询出错：" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除查询条件.
	 * 
	 */
	public void clearquery() throws Exception {

		// Clearing applies only when the owner is a MainWindow: the first tab is selected, the
		// search string and list are emptied, and results reload.
		if (this.recWnd instanceof MainWindow) {
			Tabbox tabbox = (Tabbox) this.recWnd.getFellow("appTabbox");
			if (tabbox != null) {
				tabbox.setSelectedIndex(0);
			}

			this.recWnd.setSearchString("");
			recWnd.getSearchList().clear();
			((MainWindow) this.recWnd).getResultList(true);
		}
	}

	
	/**
	 * 取消按钮.
	 * 
	 */
	public void cancel(){

		this.recWnd.getSearchList().clear();
		onClose();
		detach();
	}

	public RecWindow getRecWnd() {
		return recWnd;
	}

	public void setRecWnd(RecWindow recWnd) {
		this.recWnd = recWnd;
	}



}
