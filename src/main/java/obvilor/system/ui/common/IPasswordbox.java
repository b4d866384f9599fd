/*
 * Password text box that changes its background with focus: creation and blur set white, focus
 * sets light green, and the border and padding stay the same. The constructor fixes the input type
 * to password and the id to password.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Textbox;

/**
 * 设置键击组件背景颜色改变
 */

public class IPasswordbox extends Textbox {
	
	private class NullClick  { //EndValue
		private void onEvent(Event e) throws UiException {
		}
		private boolean isAsap(){
			return true;
		}
	}
	
	public IPasswordbox() {
		super();
		setType("password");
		// Every instance gets the id password, so each id space can hold only one.
		setId("password");
	}

	public void onCreate() throws Exception{
		this.setStyle("background-color: #FFFFFF;border: 1px solid #CCCCCC; padding: 1px");
	}
	
	public void onBlur() throws Exception{
		this.setStyle("background-color: #FFFFFF;border: 1px solid #CCCCCC; padding: 1px");
	}

	public void onFocus() throws Exception{
		this.setStyle("background-color: #B3FF99;border: 1px solid #CCCCCC; padding: 1px");
	}

	
}
