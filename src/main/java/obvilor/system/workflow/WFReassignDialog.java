/*
 * Shows a dialog for passing a pending workflow assignment to another person. The assignment is
 * the main object supplied through CommonDialog. onCreate shows the workflow history of the
 * assignment's owner record. reassign requires a chosen labor number in the reassign field, calls
 * the assignment service and then closes.
 */
package obvilor.system.workflow;

import com.obvilor.zul.Messagebox;

import obvilor.business.workflow.WfassignmentSrv;
import obvilor.domain.workflow.Wfassignment;
import obvilor.system.ui.CommonDialog;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

/**
 * 待办任务重新分配处理dialog窗口
 */
public class WFReassignDialog extends CommonDialog {
  public WFReassignDialog() {
    super();
  }

  @Override
  public void onCreate() throws Exception {
    super.onCreate();
    Wfassignment wfassignment = (Wfassignment) this.getMainObject();
    ListWindow wftransWindow = (ListWindow) this.getFellow( "wftransWnd" );
    // Single quotes are doubled so that a quote in a value stays inside the SQL literal, so
    // O'Brien becomes O''Brien. String.valueOf turns a null value into the text "null".
    wftransWindow.setQueryString( "wfname='" + String.valueOf( wfassignment.getWfname() ).replace( "'", "''" )
        + "'"
        + " and wfrevision="
        + wfassignment.getWfrevision()
        + " and ownertable='"
        + String.valueOf( wfassignment.getOwnertable() ).replace( "'", "''" )
        + "'"
        + " and ownerid="
        + wfassignment.getOwnerid() );
    wftransWindow.setOrderby( "transdate desc" );
    wftransWindow.refreshData();
  }

  public void reassign() throws Exception {
    Wfassignment wfassignment = (Wfassignment) this.getMainObject();
    // If no new assignee is set, the method shows a message and the dialog stays open.
    String zslabornum = wfassignment.getReassign();
    if (Util.isNull( zslabornum )) {
      Messagebox.show( "请选择重新分配任务人！" );
      return;
    }
    ((WfassignmentSrv) this.getMainSrv()).reassign( wfassignment );
    Messagebox.show( "任务重新分配给了[" + zslabornum + "]！" );
    detach();
  }
}
