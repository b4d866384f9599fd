/*
 * Contract for a hook that receives an owner window, an object, a create mode and a caller name
 * and returns a component.
 */
package obvilor.system.ui.adapter;

import com.obvilor.zk.ui.Component;
import com.obvilor.zul.Window;

public interface PreClassAdapter {
	public Component execute(Window owner,Object preObj,String createMode,String calledBy) throws Exception;
}
