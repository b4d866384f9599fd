/*
 * Provides an administrator dialog that rolls a workflow instance back, either to an earlier task
 * node it has already passed through or to its not-yet-started state. onCreate fills the
 * "wfnodeTransWnd" list with the nodes it can return to. returnwf sends the chosen node and action
 * to wfreturnByAdmin, and returnwfstart sends a typed initial status with no node or action
 * instead. After a call to the service, both methods close the dialog, and on success they clear
 * the owning MainWindow.
 */
package obvilor.system.workflow;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Textbox;

import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.CommonDialog;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.MainWindow;
import obvilor.system.util.Util;

public class WFReturnDialog extends CommonDialog {
	@Override
	public void onCreate() throws Exception{
		Wfinstance inst = (Wfinstance)getMainObject();
		ListWindow nodelistWnd = (ListWindow) getFellow("wfnodeTransWnd");
		//查找到所有流转过的任务节点，不包括当前节点
		String wfQueryString = "id in(select ts.nodeid from Wftrans ts where ts.wfinstid="+inst.getId()+" and ts.wfname='"+escapeLiteral(inst.getWfname())+"' and ts.wfrevision="+inst.getWfrevision()+" and ts.transtype='任务' and ts.nodeid<>"+inst.getCurnodeid()+")";
		// The subquery matches Wftrans rows on instance id, workflow name and revision, so nodes
		// from another revision of the same workflow are not offered. Only task-type transitions
		// are used, and the current node is left out.
		nodelistWnd.setQueryString(wfQueryString);
		nodelistWnd.setOrderby("xcanvas desc");
		nodelistWnd.refreshData();
	}

	/**
	 * Doubles each single quote so the name stays inside its quoted SQL literal, e.g. a'b becomes
	 * a''b. A null name stays null and is concatenated as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	public void returnwf() throws Exception {
		Wfinstance inst = (Wfinstance)getMainObject();
		ListWindow nodelistWnd = (ListWindow) getFellow("wfnodeTransWnd");
		Wfnode node = (Wfnode)nodelistWnd.getSelectObject();
		ListWindow wfactionWnd = (ListWindow) getFellow("wfendaction");
		Wfaction action = (Wfaction)wfactionWnd.getSelectObject();
		// A node, an action and an instance are all required. The early return skips onClose, so
		// the dialog stays open for another choice.
		if(inst == null || node == null || action == null){
			Messagebox.show("流程回退失败，没有选中退回节点和操作！");
			return;
		}else{
			// The status argument is null here because the selected node and action define the
			// target. returnwfstart does the opposite.
			boolean rc = IBOSrvUtil.getBaseSrv().wfreturnByAdmin(inst, node, action, null);
			if(rc){
				MainWindow desktop = (MainWindow)getOwnerWnd();
				desktop.clear();
				Messagebox.show("流程已经回退到" +node.getTitle()+ "！");
			}else{
				Messagebox.show("流程回退失败！");
			}
		}
		onClose();
	}
	
	public void returnwfstart() throws Exception {
		Textbox wfStartStatusWnd = (Textbox) getFellow("wfstartstatus");
		String statusStart = wfStartStatusWnd.getValue();
		// A blank status is rejected before the instance is even read, since a start rollback
		// needs the state to restore.
		if(Util.isNull(statusStart)){
			Messagebox.show("请输入流程初始的状态！");
			return;
		}
		
		Wfinstance inst = (Wfinstance)getMainObject();
		if(inst==null) {
			Messagebox.show("流程回退失败，流程实例不存在！");
			return;
		}
		
		boolean rc = IBOSrvUtil.getBaseSrv().wfreturnByAdmin(inst, null, null, statusStart);
		if(rc){
			Messagebox.show("流程已经回退到流程未启动状态！");
			MainWindow desktop = (MainWindow)getOwnerWnd(); 
			// The first application tab and the list tab are selected before clearing. The desktop
			// is not null-checked, but the tabbox is.
			Tabbox apptabbox = (Tabbox)desktop.getFellow("appTabbox");
			if(apptabbox!=null) apptabbox.setSelectedIndex(0);
			desktop.setSelectedTabid("list");
			desktop.clear();
		}else{
			Messagebox.show("流程回退失败！");
		}
		
		onClose();
	}	
}
