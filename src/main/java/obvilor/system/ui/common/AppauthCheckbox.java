/*
 * Checkbox for one permission key in the group authorisation screens, holding that key in value.
 * It starts disabled. On a check it passes itself to whichever authorisation window it can find,
 * appauthWnd first and appmenuauthWnd otherwise.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Window;

import obvilor.system.ui.AppauthWindow;
import obvilor.system.ui.AppmenuauthWindow;

public class AppauthCheckbox extends Checkbox {
	String value;

	public AppauthCheckbox() {
		super();
	}
	
	public void onCreate() throws Exception{
		// Every box starts disabled; code outside this class must enable it before a user can tick
		// it.
		setDisabled(true);
	}
	
	public void onCheck() throws Exception{
		Window authWnd = (Window) getFellow("appauthWnd");
		// When appauthWnd is not found as a fellow, the box is assumed to sit in the
		// menu-permission window instead.
		if (authWnd == null ) {
			authWnd = (Window) getFellow("appmenuauthWnd");
			((AppmenuauthWindow) authWnd).checked(this);
		}else {
			((AppauthWindow) authWnd).checked(this);
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {}

		private boolean isAsap() {
			return true;
		}
	}
}
