/*
 * Lists the workflow assignments that are active for the user named in the "username" request
 * parameter, and opens the record behind a chosen assignment. onCreate checks that user against
 * the session and sets the list query before the base list is built. listRowClick loads the owning
 * object and opens the page registered for the assignment's app in a modal window, then reloads
 * the list.
 */
package obvilor.system.m;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Session;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Window;

import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfassignment;
import obvilor.system.IBSServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WFInbox extends DataListWindow {
	/**
	 * Maps an assignment's app key to the page path opened for it; it is filled through addPage,
	 * and an unregistered key yields null.
	 */
	HashMap toPages = new HashMap();
	public WFInbox(){
	}
	public void onCreate() throws Exception {
		Execution exec= Executions.getCurrent();
		String workcode = (String) exec.getParameter("username");
		IBSServer ibsServer = IBSServer.getIBSServer();
		List r = ibsServer.getBaseDao().findWithQuery(Ibsusers.class, "loginid='"+quote(workcode)+"'", "");
		Session session = exec.getDesktop().getSession();
		// If exactly one user has this login id, it must match the session's "username"; otherwise
		// a SecurityException is thrown. With zero or several matches, both the check and the
		// session update are skipped.
		if (r.size() == 1 && !((Ibsusers) r.get(0)).getUserid().equals(session.getAttribute("username"))){
			throw new SecurityException("Not signed in as the requested user");
		}
		if (r.size() == 1){
			Ibsusers user = (Ibsusers) r.get(0);
			session.setAttribute("username", user.getUserid());
			session.setAttribute("userinfo", user);
		}
		// The query must be set before super.onCreate, so the list holds only this login's
		// assignments with status "活动".
		this.queryString = "assigncode='"+quote(workcode) +"' and assignstatus='活动'";
		super.onCreate();
	}
	// doubles single quotes so the value stays inside its quoted query literal
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	public void listRowClick(Listitem li) throws Exception {
		Wfassignment wa = (Wfassignment) li.getValue();
		if (wa != null){
			String ownertable = wa.getOwnertable();
			Long OID = wa.getOwnerid();
			IBSServer ibsServer = IBSServer.getIBSServer();
			// The table metadata gives the class name for the owner table, so that findById can
			// load the object by its id.
			String classname = ibsServer.getIbstables(ownertable).getClassname();
			Class cls = Class.forName(classname);
			// 获取到对应的对象
			Object obj = mainSrv.getBaseDao().findById(cls, OID);
			String page = (String) toPages.get(wa.getApp());
			Map param = new HashMap();
			param.put("mainObject", obj);
			// The object is passed under "mainObject", the key that MainDataWindow reads from its
			// arguments.
			Window win = (Window) Executions.createComponents(page, null, param);
			win.setWidth(desktopWidth+"px");
			win.setHeight(desktopHeight+"px");
			win.doModal();
			// Once the modal window returns, both flags force getResultList to query again and
			// rebuild the list, so handled assignments drop out.
			this.toGetFromDB = true;
			this.toBuildList = true;
			this.getResultList();
		}
	}
	public void addPage(String key,String page){
		toPages.put(key, page);
	}
}
