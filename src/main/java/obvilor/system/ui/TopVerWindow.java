/*
 * Top window variant that decides which system's navigation tree to build. A systemid request
 * parameter is used directly. Otherwise a single configured system is used, several redirect to
 * the global "selectsystem" URL or the default selection page, and none shows a message and logs
 * out.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Messagebox;

import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.ibs.Ibssystem;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBSServer;
import obvilor.system.ui.common.NavTree;
import obvilor.system.util.Util;

import java.rmi.RemoteException;
import java.util.List;

public class TopVerWindow extends TopWindow{

	public void onCreate(){
		super.onCreate();
		String systemid=(String)Executions.getCurrent().getParameter("systemid");
		if(Util.isNotNull(systemid)){
			createNavtree(systemid);
		}else{
			IBOBaseDao baseDao=null;
			try {
				baseDao = IBSServer.getIBSServer().getBaseDao();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			List<Ibssystem> list=baseDao.findAll(Ibssystem.class);
			if(list.size()==1){//只有一个系统
				Ibssystem system=list.get(0);
				createNavtree(system.getSystemid());
			}else if(list.size()>1){//多个系统
				Ibsglobal global=null;
				try {
					global = (Ibsglobal)IBSServer.getIBSServer().getIbsglobalinfo().get("selectsystem");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// The global setting overrides the default selection page only when its value is
				// non-empty.
				if(global!=null && Util.isNotNull(global.getIbsvalue())){
					Executions.sendRedirect(global.getIbsvalue());
				}else{
					Executions.sendRedirect("/webui/selectsystem.xul");
				}


			}else{//无系统
				try {
					Messagebox.show("系统不存在，请联系管理员！");
					super.logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void createNavtree(String systemid){
		NavTree navTree=(NavTree)this.getFellow("navTree");
		try {
			// Errors building the tree are printed and not rethrown, so onCreate still completes.
			navTree.createNavTree(systemid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
