/*
 * Menu item that stores an action name and on click calls the public method of that name on the
 * mainWnd RecWindow through reflection. The action runreport calls a method taking three Strings,
 * passing the rptname and rptpath attributes and null. Any other action calls a method with no
 * arguments, and shows a message box if no such method exists.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.RecWindow;

import java.lang.reflect.Method;

public class IMenuitem extends Menuitem {
	/**
	 * Set by the menubar builders. When it is null, a click does nothing.
	 */
	String action;
	
	private class NullClick  { //EndValue
		private void onEvent(Event e) throws UiException {
		}
		private boolean isAsap(){
			return true;
		}
	}
	
	/** Default constructor
	 *
	 */
	public IMenuitem() {
		super();
	}

	public void onCreate() throws Exception{
	}

	/**
	 * 通过反射调用主窗口中与action同名的方法
	 */
	public void onClick() throws Exception{
		RecWindow recWindow = (RecWindow)getFellow("mainWnd");
		Class recclass =recWindow.getClass();
		if (getAction()!=null){
			if (getAction().equals("runreport")){
				String rptname =(String) getAttribute("rptname");
				String rptpath =(String) getAttribute("rptpath");
				// getMethod finds only public methods. If runreport with three String parameters
				// is absent, the exception leaves onClick instead of showing the message box.
				Method method =recclass.getMethod(getAction(), String.class,String.class,String.class);			
				method.invoke(recWindow, rptname,rptpath,null); 
			} else {
				Object[] args=null;
				Method method =null;
				// Only the lookup is guarded. An exception thrown inside the invoked method comes
				// out of invoke wrapped in InvocationTargetException.
				try{
					method =recclass.getMethod(getAction());
				}catch(Exception e){
					Messagebox.show("调用的方法[" + getAction() + "]不存在，请在UI窗口类中加入该方法！");
					return;
				}
				method.invoke(recWindow); 
			}
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
