/*
 * Contract for deciding a row's styling from its list or tree item, a detail service and the row's
 * value object; each overload returns a boolean.
 */
package obvilor.system.ui.adapter;

import com.obvilor.zul.Listitem;
import com.obvilor.zul.Treeitem;

import obvilor.system.IBOBaseSrv;

public interface RowStyleAdapter {
	public boolean execute(Listitem listitem,IBOBaseSrv detailSrv,Object valueObj) throws Exception;
	public boolean execute(Treeitem treeitem,IBOBaseSrv detailSrv,Object valueObj) throws Exception;
}
