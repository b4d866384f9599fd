/*
 * Shows a countersign dialog in which the user only writes a remark and sets notification flags,
 * because the action to send is chosen by code rather than by the user. The constructor reads
 * mainObject, wfactionList and wfinstance from the execution arguments. onCreate shows one fixed,
 * disabled option, fills the quick-remark combobox and loads the history of the instance's owner
 * record. confirm picks the default action and fills wfParam, and cancel and onClose leave the
 * action null. reassign opens the reassignment page for the user's active assignment.
 */
package obvilor.system.workflow;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Comboitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Radio;
import com.obvilor.zul.Radiogroup;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibslistvalue;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WFAggreDialog extends Window {
  List wfactionList;
  Wfinstance wfinstance;
  Object mainObject;
  Wfaction selectedAction;
  Map wfParam;

  public WFAggreDialog() {
    setId( "wfaggreWnd" );
    setClosable( true );
    selectedAction = null;
    wfParam = new HashMap();
    Map arg = Executions.getCurrent().getArg();
    mainObject = arg.get( "mainObject" );
    wfactionList = (List) arg.get( "wfactionList" );
    wfinstance = (Wfinstance) arg.get( "wfinstance" );
  }

  public void onCreate() throws Exception {
    Radiogroup radiogroup = (Radiogroup) getFellow( "actionGroup" );
    radiogroup.setOrient( "vertical" );
    // This single radio is only informative. It is checked and disabled, and confirm never reads
    // the radiogroup.
    Radio radio = new Radio();
    radio.setLabel( "流程会签-审批通过，填写意见并发送流程！" );
    radio.setValue( "0" );
    radio.setChecked( true );
    radio.setDisabled( true );
    radiogroup.appendChild( radio );

    Combobox combobox = (Combobox) this.getFellow( "quickRemark" );
    ListInfo is_listinfo = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get( "IBSWFQUICKREMARK" );
    // Phrases come from the IBSWFQUICKREMARK list. Entries with an empty description show their
    // raw value instead.
    if (is_listinfo != null && combobox != null) { // 定义常用意见短语
      List list = is_listinfo.getListvalueInfo();
      for (int i = 0; i < list.size(); i++) {
        Ibslistvalue is_listvalue = (Ibslistvalue) list.get( i );
        Comboitem item = new Comboitem( is_listvalue.getValdesc() );
        if (Util.isNull( is_listvalue.getValdesc() )) {
          item.setLabel( is_listvalue.getValue() );
        }
        combobox.appendChild( item );
      }
      combobox.addEventListener( "onChange", new ComboSelect() );
    }
    // The history filter uses the instance's own name, revision, owner table and owner id, so
    // wfinstance must be non-null here.
    ListWindow wftransWindow = (ListWindow) this.getFellow( "wftransWnd" );
    wftransWindow.setQueryString( "wfname='" + wfinstance.getWfname()
        + "'"
        + " and wfrevision="
        + wfinstance.getWfrevision()
        + " and ownertable='"
        + wfinstance.getOwnertable()
        + "'"
        + " and ownerid="
        + wfinstance.getOwnerid() );
    wftransWindow.setOrderby( "transdate desc" );
    wftransWindow.refreshData();
  }

  public void confirm() throws Exception {
    // Takes the first action flagged as the default. For example, with [reject, approve(default)]
    // the approve action is chosen.
    for (int i = 0; i < wfactionList.size(); i++) {
      Wfaction wfaction = (Wfaction) wfactionList.get( i );
      if (Util.getBoolean( wfaction.getDefaultsel() )) {
        this.setSelectedAction( wfaction );
        break;
      }
    }
    // With no flagged action the first action is used. An empty list leaves the action null, which
    // is the same value that cancel produces.
    if (this.getSelectedAction() == null && wfactionList.size() > 0) {
      this.setSelectedAction( (Wfaction) wfactionList.get( 0 ) );
    }
    String remark = ((Textbox) getFellow( "actionRemark" )).getValue();
    wfParam.put( "actionRemark", remark );
    Checkbox sendSMS = (Checkbox) getFellow( "sendSMS" );
    Checkbox sendEmail = (Checkbox) getFellow( "sendEmail" );
    Checkbox selLabor = (Checkbox) getFellow( "selLabor" );

    // Unlike the action dialog, the checkboxes are not checked for null here, so all three must
    // exist on the page. The values are the strings "true" and "false", and the e-mail flag is
    // stored under the key sendMail.
    if (sendSMS.isChecked())
      wfParam.put( "sendSMS", "true" );
    else
      wfParam.put( "sendSMS", "false" );
    if (sendEmail.isChecked())
      wfParam.put( "sendMail", "true" );
    else
      wfParam.put( "sendMail", "false" );
    if (selLabor.isChecked())
      wfParam.put( "selLabor", "true" );
    else
      wfParam.put( "selLabor", "false" );

    this.setWfParam( wfParam );
    detach();
  }

  /**
   * 任务重新分配
   * 
   * @throws Exception
   */
  public void reassign() throws Exception {
    Map pMap = new HashMap();
    Labor laborinfo = (Labor) this.getDesktop().getSession().getAttribute( "laborinfo" );
    // A missing or unsaved instance stops here with a message, and the dialog stays open.
    if (wfinstance == null || wfinstance.getId() == null) {
      Messagebox.show( "工作流未启动，无法重新分配任务！" );
      return;
    }
    else {
      // Matches active assignments of this instance held by the current session user. The first
      // match becomes the main object of the reassignment page.
      List assignList = IBOSrvUtil.getBaseDao().findWithQuery( Wfassignment.class,
          "wfinstid=" + wfinstance.getId() + " and assignstatus='活动'"
              + " and assigncode='" + laborinfo.getLabornum() + "'" );
      if (assignList.size() <= 0) {
        Messagebox.show( "您没有当前任务分配，或者该任务已经被其他人处理！" );
        return;
      }
      pMap.put( "mainObject", assignList.get( 0 ) );
    }
    // Here the parent is topWnd itself. This dialog detaches before the new window is shown
    // modally.
    Window windowReassign = (Window) Executions.createComponents( "/common/wfreassign.xul",
        this.getDesktop().getPage( "topPage" ).getFellow( "topWnd" ), pMap );
    detach();
    windowReassign.doModal();
  }

  public void cancel() {
    this.setSelectedAction( null );
    detach();
  }

  @Override
  public void onClose() {
    this.setSelectedAction( null );
    detach();
  }

  public Wfaction getSelectedAction() {
    return selectedAction;
  }

  public void setSelectedAction( Wfaction selectedAction ) {
    this.selectedAction = selectedAction;
  }

  public Map getWfParam() {
    return wfParam;
  }

  public void setWfParam( Map wfParam ) {
    this.wfParam = wfParam;
  }

  private class NullClick {
    private void onEvent( Event event ) throws UiException {
    }

    private boolean isAsap() {
      return true;
    }
  }

  /**
   * Copies a chosen phrase into the remark. The fixed prompt text is ignored.
   */
  public class ComboSelect implements EventListener {
    public void onEvent( Event event ) throws UiException {
      String value = ((Combobox) event.getTarget()).getValue();
      if (value != null && !value.equals( "常用意见短语" ))
        ((Textbox) getFellow( "actionRemark" )).setValue( value );
    }
    public boolean isAsap() {
      return true;
    }
  }

}
