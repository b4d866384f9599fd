/*
 * A paging list box with the fixed id "resultList" whose selection drives the enclosing "mainWnd"
 * MainWindow. onCreate parses rowstyle into two maps, styleWhere and styleClass, which other code
 * reads through the getters to style rows. onSelect copies the selected item's value into the
 * window's mainObject and turns its index on the current page into an absolute record number.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.MainWindow;
import obvilor.system.util.Util;

import java.util.HashMap;

public class ResultList extends Listbox {

	private HashMap styleWhere;	//根据where条件是否满足，设置行的style样式，主要是用于改变字体颜色表示对应记录的标示
	private String rowstyle;	//该属性是styleWhere和styleClass的配置。
	private HashMap styleClass;

	public ResultList() {
		styleWhere = new HashMap();
		styleClass = new HashMap();
		setId("resultList");
		setMold("paging");
	}

	public void onCreate() throws Exception {
		if (Util.isNotNull(getRowstyle())) {
			// rowstyle is a comma-separated list of "[where]cond[style]css" or
			// "[class]name[style]css" entries. For example "[where]x>1[style]color:red" maps "x>1"
			// to "color:red". The offset 7 is the length of each tag, and a repeated key keeps the
			// last style. Any other entry shows a message and stops parsing, and entries already
			// read stay in the maps.
			String[] rows = getRowstyle().split(",");
			for (int i = 0; i < rows.length; i++) {
				if (rows[i].startsWith("[where]")) {
					String where = rows[i].substring(7, rows[i].indexOf("[style]"));
					if (Util.isNotNull(where)) {
						String style = rows[i].substring(rows[i].indexOf("[style]") + 7);
						styleWhere.put(where, style);
					}
				} else if (rows[i].startsWith("[class]")) {
					String rclass = rows[i].substring(7, rows[i].indexOf("[style]"));
					if (Util.isNotNull(rclass)) {
						String style = rows[i].substring(rows[i].indexOf("[style]") + 7);
						styleClass.put(rclass, style);
					}
				} else {
					Messagebox.show("\u5217\u8868\u7a97\u53e3\u7684\u5c5e\u6027rowstyle\u914d\u7f6e\u9519\u8bef\uff0c\u8bf7\u6309\u7167\u7cfb\u7edf\u5b9a\u4e49\u683c\u5f0f\u914d\u7f6e\uff01");
					return;
				}
			}
		}
	}

	public void onSelect() throws Exception {
		MainWindow main = (MainWindow) getFellow("mainWnd");
		Listitem listitem = getSelectedItem();
		if(listitem == null){
			return;
		}
		Object obj = listitem.getValue();
		main.mainObject = obj;
		// Produces a 1-based position across all pages: index 2 on page 3 with page size 20 gives
		// 2 + 1 + 40 = 43.
		main.setCurRec(listitem.getIndex() + 1 + ((main.getCurPage() - 1) * main.getPageSize()));
		main.updatePageNav();
	}
	public String getRowstyle() {
		return rowstyle;
	}

	public void setRowstyle(String rowstyle) {
		this.rowstyle = rowstyle;
	}

	public HashMap getStyleClass() {
		return styleClass;
	}

	public HashMap getStyleWhere() {
		return styleWhere;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
