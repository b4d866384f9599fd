/*
 * Decides where to send the user by counting the configured systems. With exactly one, its id is
 * stored in the session as systemid and the user is redirected to the index page. With several, a
 * selection list opens as a modal and the chosen id goes into the redirect. With none, a message
 * is shown.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibssystem;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBSServer;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

public class SelectSystemWindow extends Window {

	public void onCreate() {
		IBOBaseDao baseDao=null;
		try {
			baseDao = IBSServer.getIBSServer().getBaseDao();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		List<Ibssystem> list=baseDao.findWithQuery(Ibssystem.class, "");
		if(list.size()==1){//只有一个系统
			Ibssystem system=list.get(0);
			getDesktop().getSession().setAttribute("systemid", system.getSystemid());
			Executions.sendRedirect("/webui/index.xul?systemid="+system.getSystemid());
		}else if(list.size()>1){//多个系统
			try{
				selectSystem();
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}else{//无系统
			try {
				Messagebox.show("系统不存在，请联系管理员！");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void selectSystem() throws Exception {
		// The id is read only after doModal returns, so the redirect relies on the dialog's
		// selected() having set systemid before it called close().
		SelectSystemListWindow wnd=(SelectSystemListWindow)Executions.createComponents("/webui/selectsystemlist.xul", null, new HashMap<String,Object>());
		wnd.doModal();
		String selectsystemid=wnd.getSystemid();
		Executions.sendRedirect("/webui/index.xul?systemid="+selectsystemid);
	}

}
