/*
 * A clickable menu entry that acts on its value when clicked. The value runreport runs the report
 * named by the entry's rptname and rptpath attributes on the mainWnd window. Any other value is
 * taken as the name of a public no-argument method on that window and invoked by reflection. After
 * either path, if the global setting ActionLog exists, its value is loaded as a class name and a
 * fresh instance of that class records the action.
 */
package obvilor.system.xui;

import com.obvilor.zk.ui.Session;
import com.obvilor.zul.Div;
import com.obvilor.zul.Messagebox;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBSServer;
import obvilor.system.log.ActionLog;
import obvilor.system.ui.RecWindow;

import java.lang.reflect.Method;

public class IMenuItem extends Div{
	protected String _label;
	/**
	 * Marks an item that holds child entries; IMenuBar sets it for its dropdown items.
	 */
	protected boolean _haschild=false;
	/**
	 * Either runreport or a method name on the window; when it is null, a click does nothing.
	 */
	protected Object _value;
	public IMenuItem(){
		
	}
	public IMenuItem(String label) {
		_label = label;
	}
	public Object getValue() {
		return _value;
	}
	public void setValue(Object _value) {
		this._value = _value;
	}
	public String getLabel() {
		return _label;
	}
	public void setLabel(String label) {
		_label = label;
	}
	public boolean isHaschild() {
		return _haschild;
	}
	public void setHaschild(boolean _haschild) {
		this._haschild = _haschild;
	}
	
	/**
	 * Reads userinfo and laborinfo from the session; either may be null and is passed on to the
	 * logger unchanged.
	 */
	public void onClick() throws Exception {
		Session sess = getDesktop().getSession();
		Ibsusers user = (Ibsusers) sess.getAttribute("userinfo");
		Labor labor =(Labor) sess.getAttribute("laborinfo");
		RecWindow recWnd=(RecWindow) this.getFellow("mainWnd");
		
		Method method ;
		String func =(String)this.getValue();
		// A null value, such as on a new item that never had setValue called, ends the click
		// without any action.
		if(func!=null){
			if(func.equals("runreport")){
				String rptname=(String)getAttribute("rptname");
				String rptpath=(String)getAttribute("rptpath");
				recWnd.runreport(rptname, rptpath, null);
				
				Ibsglobal ibsglobal = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("ActionLog");
				if(ibsglobal!=null){
					// A new logger instance is created by reflection on every click, so the class
					// must have a public no-argument constructor.
					ActionLog actionLog = (ActionLog) Class.forName(ibsglobal.getIbsvalue()).newInstance();
					actionLog.reportMenuAction(user, labor, recWnd, rptname, rptpath);
				}
			}else{
				try {
					// Only public methods with no parameters are found, inherited ones included.
					method = (recWnd).getClass().getMethod(func);
				} catch (Exception e) {
					// A missing method shows a message box and returns without logging.
					try {
						Messagebox.show("调用的方法["+func+"]不存在，请在UI窗口类中加入该方法！");
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					return;
				}
				// An exception thrown by the called method comes out wrapped in
				// InvocationTargetException, and the logging below is then skipped.
				method.invoke(recWnd);

				Ibsglobal ibsglobal = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("ActionLog");
				if(ibsglobal!=null){
					ActionLog actionLog = (ActionLog) Class.forName(ibsglobal.getIbsvalue()).newInstance();
					actionLog.appMenuAction(user, labor, recWnd, func);
				}
			}
		}

	}
	
}
