/*
 * A text box with the fixed id "username" whose background turns light green on focus and white
 * again on blur and at creation. Each handler replaces the whole style string, so border and
 * padding are repeated in each.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Textbox;

public class IUsernamebox extends Textbox {
	
	public void onCreate() throws Exception {
        this.setStyle("background-color: #FFFFFF;border: 1px solid #CCCCCC; padding: 1px");
	}

	public void onBlur() throws Exception {
        this.setStyle("background-color: #FFFFFF;border: 1px solid #CCCCCC; padding: 1px");
	}
	
	public void onFocus() throws Exception{
		this.setStyle("background-color: #B3FF99;border: 1px solid #CCCCCC; padding: 1px");
	}
	
	public IUsernamebox() {
		super();
		
        // The fixed id allows only one such box in an id space.
        this.setId("username");
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
