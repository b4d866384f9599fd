/*
 * Menu item that calls a method, named by its action field, on its RecWindow by reflection. The
 * action "applink" calls applink(Map) with the whole param map. Any other action calls a public
 * no-argument method, or a one-String method when param holds a "keyparam" value. If the method is
 * not found, a message box is shown instead.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.RecWindow;

import java.lang.reflect.Method;
import java.util.Map;

public class PMenuitem extends Menuitem {
	
	String action;
	Map param;
	RecWindow recWindow;

	public void onCreate() throws Exception {
	}
	
	public void onClick() throws Exception { 
		// With no window set there is nothing to invoke, so the click is ignored.
		if (this.getRecWindow()==null) return;
		
		Class c = recWindow.getClass();
		if (action.equals("applink")) {
			Method m = c.getMethod(action,new Class[]{Map.class});
			m.invoke(recWindow, new Object[]{param});
		} else {
			// For every action other than applink, param must be set, because its "keyparam" entry
			// decides which method signature is used.
			String param1 = (String) param.get("keyparam");
			Object obj = null;
			Method m  ;
			// getMethod only finds public methods, inherited ones included.
			try {
				if (param1==null) {
					m = c.getMethod(this.getAction());
				} else {
					m = c.getMethod(this.getAction(),new Class[]{String.class});
				}
			} catch (Exception e) {
				Messagebox.show("调用的方法[" + this.getAction() + "]不存在，请在UI窗口类中加入该方法！");
				return;
			}
			// Example: action "save" with keyparam "12" calls save("12"); with no keyparam it
			// calls save().
			if (param1==null) {
				m.invoke(recWindow);
			} else {
				m.invoke(recWindow,new Object[]{param1});
			}
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Map getParam() {
		return param;
	}

	public void setParam(Map param) {
		this.param = param;
	}

	public RecWindow getRecWindow() {
		return recWindow;
	}

	public void setRecWindow(RecWindow recWindow) {
		this.recWindow = recWindow;
	}
	
	private class NullClick {
		private void onEvent(Event evt) throws UiException {
		}
		private boolean isAsap() {return true; }
	}
}
