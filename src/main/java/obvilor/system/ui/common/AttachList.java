/*
 * An attachment list box under the id "attachlist" whose initData builds nothing.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Listbox;

public class AttachList extends Listbox {

	private boolean readonly = false;

	public AttachList() {
		super();
		setId("attachlist");
	}

	public void initData() throws Exception {

	}

}
