/*
 * Combobox that, on creation, lists the main table's columns whose searchable flag is 是, each as
 * its lower-cased column name with its title as description. It finds the table through the fellow
 * SearchDialog with id searchWnd, so it must sit in that dialog's id space.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Comboitem;

import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.util.Util;

import java.util.Collection;

public class SearchField extends Combobox {

	public SearchField() {
		super();
		this.setCols(25);
		setId("searchfield");
	}

	public void onCreate() throws Exception {
		SearchDialog followsearchWnd = (SearchDialog) this.getFellow("searchWnd");

		TableInfo ti = IBSServer.getIBSServer().getTableInfo(followsearchWnd.getListWindow().getMainTable());

		for (Ibstablecols col : (Collection<Ibstablecols>) ti.getColumnsInfo().values()) {
			// 所有可查询字段
			if (col.getSearchable() != null && col.getSearchable().equals("是")) {				
				String value = col.getColname();
				String title = col.getTitle();				
				// Lower-casing means, e.g., column CODE is offered as code.
				Comboitem item= new Comboitem(value.toLowerCase());
				if(Util.isNotNull(title)){
					item.setDescription(title);
				}
				this.appendChild(item);						
			}			
		}
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
