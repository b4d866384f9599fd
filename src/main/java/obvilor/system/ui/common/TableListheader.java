/*
 * A list column header that stores column settings (data field, format, link options, max length)
 * read through its getters. A sort click becomes a new query: the header asks the owner ListWindow
 * to sort by its data field and reload the results, instead of reordering the rows already loaded.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listheader;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

public class TableListheader extends Listheader{

	private String Data;
	private String format;
	private String preclass;
	private String input;
	private String applink;
	private String linkstring;
	private boolean linkreadonly;
	/**
	 * 0 unless a maximum length is configured.
	 */
	private int maxlength = 0;
	
	public void onSort(){
		
		// Headers without a data field cannot be sorted.
		if(Util.isNull(this.getData()))
			return;
		
		if(this.getData().indexOf(".") > 0) //子表不可排序
			return;
		
		ListWindow mainWnd = (ListWindow)getFellow(((TableList)getListbox()).getBand());
		// Sorting is refused while the owner holds unsaved removed, added or modified rows,
		// because the items are cleared and reloaded below.
		if(mainWnd.removeList.size() > 0 || mainWnd.addedList.size() > 0 || mainWnd.modifiedList.size() > 0){
			try {
				Messagebox.show("未保存数据之前，不能进行排序操作！", "提示：");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		// The items are cleared before super.onSort, so the base sort has no rows to reorder;
		// getSortDirection is read afterwards to get the new direction.
		this.getListbox().getItems().clear();
		super.onSort();
		String dir = getSortDirection();
		
		
		mainWnd.sortBy(getData(), dir);
		
		try {
			// A failed reload is only printed, and the list then stays empty because its items
			// were already cleared.
			mainWnd.getResultList(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	public String getLinkstring() {
		return linkstring;
	}

	public void setLinkstring(String linkstring) {
		this.linkstring = linkstring;
	}

	public boolean isLinkreadonly() {
		return linkreadonly;
	}

	public void setLinkreadonly(boolean linkreadonly) {
		this.linkreadonly = linkreadonly;
	}

	public String getApplink() {
		return applink;
	}

	public void setApplink(String applink) {
		this.applink = applink;
	}
	
	public String getPreclass() {
		return preclass;
	}

	public void setPreclass(String preclass) {
		this.preclass = preclass;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		this.Data = data;
	}
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}
	/**
	 * @return 获取列表字段最大长度
	 */
	public int getMaxlength() {
		return maxlength;
	}
	/**
	 * 设置列表字段最大长度
	 */
	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}
	private class NullClick{
		
		/**
		 * @return the asap for this listener. Always true
		 */
		private boolean isAsap() {
		return true; }
		
		private void onEvent(Event error) throws UiException {}
	}
}
