/*
 * A list header that holds column settings for the result list: data field, format, predecessor
 * class, row numbering, application link, link string, read-only link flag and maximum length.
 * Other code reads these through the getters. Its only logic is onSort, which reloads the list in
 * the new order from the enclosing "mainWnd" MainWindow instead of sorting the loaded rows.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listheader;

import obvilor.system.ui.MainWindow;

public class ResultListheader extends Listheader {
	private String Data;		//对应domain的字段名称
	private String format;		//显示格式

	private String preclass;	//前驱列表className

	private boolean rownum;		//是否为自动行编号

	private String applink;		//外部程序link功能
	private String linkstring;	//传入应用的主查询条件

	private boolean linkreadonly = false;	//标识该列表是否为只读外部链接列
	/**
	 * 0 is the default when no maximum length is configured.
	 */
	private int maxlength = 0;	//配置该列的最大显示长度

	public void onCreate() throws Exception {
	}

	@Override
	public void onSort(){
		//超过一个表的字段不能进行排序，这里无法通过设置field属性进行
		//字段排序配置
		if(getData().indexOf(".") > 0){
			return;
		}
		MainWindow main = (MainWindow)getFellow("mainWnd");
		Listbox listbox = (Listbox)getListbox();
		//清除后，获取列表时会根据排序字段获取新的数据
		listbox.getItems().clear();
		// The items are already gone, so super.onSort sorts nothing and only sets the header's
		// sort direction, which is read next and passed to sortBy.
		super.onSort();
		String direct = 	getSortDirection();
		main.sortBy(getData(), direct);
		try {
			// The reload's exceptions are printed rather than passed to the caller.
			main.getResultList(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isRownum() {
		return rownum;
	}
	public void setRownum(boolean rownum) {
		this.rownum = rownum;
	}
	public String getLinkstring() {
		return linkstring;
	}
	public void setLinkstring(String linkstring) {
		this.linkstring = linkstring;
	}
	public int getMaxlength() {
		return maxlength;
	}
	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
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
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
