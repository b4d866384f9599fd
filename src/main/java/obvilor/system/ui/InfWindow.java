/*
 * Contract for windows that react to a changed input component.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;

public abstract interface InfWindow {
	public abstract void fieldChange(Component component) throws Exception;
}
