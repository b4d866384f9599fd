/*
 * Shows a dialog in which the user picks one workflow action, writes a remark and sets
 * notification flags, then closes so the caller can read the outcome. The constructor takes
 * mainObject, wfactionList and wfinstance from the arguments of the current execution. onCreate
 * builds one radio button per action, fills the quick-remark combobox and loads the record's
 * workflow history into wftransWnd. After the window detaches, the caller reads getSelectedAction
 * and getWfParam: confirm sets both, while cancel and onClose leave the action null. reassign
 * leaves this choice and opens the reassignment page for the user's active assignment instead.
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
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WFActionDialog extends Window {
  /**
   * Actions offered to the user. The position of each action in this list is stored as its radio
   * value, so the order must not change between onCreate and confirm.
   */
  List wfactionList;
  Wfinstance wfinstance;
  Object mainObject;
  Wfaction selectedAction;
  Map wfParam;

  public WFActionDialog() {
    setId( "wfactionWnd" );
    setClosable( true );
    // A null action tells the caller that nothing was chosen. Only confirm replaces it.
    selectedAction = null;
    wfParam = new HashMap();
    // All three values come from the argument map of the call that created this window. onCreate
    // reads element 0 of wfactionList, so the list must be non-null and must not be empty.
    Map arg = Executions.getCurrent().getArg();
    mainObject = arg.get( "mainObject" );
    wfactionList = (List) arg.get( "wfactionList" );
    wfinstance = (Wfinstance) arg.get( "wfinstance" );
  }

  public void onCreate() throws Exception {
    Radiogroup radiogroup = (Radiogroup) getFellow( "actionGroup" );
    radiogroup.setOrient( "vertical" );
    boolean defaultSelected = false;

    for (int i = 0; i < wfactionList.size(); i++) {
      Wfaction wfaction = (Wfaction) wfactionList.get( i );
      Radio radio = new Radio();
      radio.setLabel( wfaction.getDescription() );
      // The radio value is the list index as text, and confirm parses it back to find the action.
      // For example, the third action gets the value "2".
      radio.setValue( String.valueOf( i ) );
      // An action flagged as the default starts checked, and its label gets the default suffix.
      if (Util.getBoolean( wfaction.getDefaultsel() )) {
        radio.setChecked( true );
        radio.setLabel( wfaction.getDescription() + "(默认)" );
        defaultSelected = true;
      }
      radiogroup.appendChild( radio );
    }
    // With no flagged action, the first radio is selected, so confirm always finds a selected
    // item.
    if (!defaultSelected) {
      radiogroup.setSelectedIndex( 0 ); // 没有默认选项时，选中第一个
    }
    Combobox combobox = (Combobox) this.getFellow( "quickRemark" );
    // Quick-remark phrases come from a server-wide list named IBSWFQUICKREMARK. If that list or
    // the combobox is missing, no phrases are added and no listener is attached.
    ListInfo is_listinfo = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get( "IBSWFQUICKREMARK" );
    if (is_listinfo != null && combobox != null) { // 定义常用意见短语
      List list = is_listinfo.getListvalueInfo();
      for (int i = 0; i < list.size(); i++) {
        Ibslistvalue is_listvalue = (Ibslistvalue) list.get( i );
        Comboitem item = new Comboitem( is_listvalue.getValdesc() );
        // When a phrase has an empty description, its raw value is used as the label.
        if (Util.isNull( is_listvalue.getValdesc() )) {
          item.setLabel( is_listvalue.getValue() );
        }
        combobox.appendChild( item );
      }
      combobox.addEventListener( "onChange", new ComboSelect() );
    }
    // The owner id is read by reflection through a public getId method that returns a Long.
    // mainObject must have that method, or getMethod throws. The table name is the upper-cased
    // simple class name, so a class named Purchase gives PURCHASE.
    Long ownerid = (Long) (mainObject.getClass().getMethod( "getId" ).invoke( mainObject ));
    String ownertable = mainObject.getClass().getSimpleName().toUpperCase();
    // The workflow name and revision for the history query come from the first action only.
    Wfaction wfaction = (Wfaction) wfactionList.get( 0 );
    ListWindow wftransWindow = (ListWindow) this.getFellow( "wftransWnd" );
    // Builds a filter such as wfname='PO' and wfrevision=1 and ownertable='PURCHASE' and
    // ownerid=42.
    wftransWindow.setQueryString( "wfname='" + wfaction.getWfname()
        + "'"
        + " and wfrevision="
        + wfaction.getWfrevision()
        + " and ownertable='"
        + ownertable
        + "'"
        + " and ownerid="
        + ownerid );
    // Shows the newest transitions first.
    wftransWindow.setOrderby( "transdate desc" );
    wftransWindow.refreshData();
  }

  public void confirm() throws Exception {
    Radiogroup radiogroup = (Radiogroup) getFellow( "actionGroup" );
    Radio radio = radiogroup.getSelectedItem();
    // Turns the radio value back into an index into wfactionList.
    int i = Integer.valueOf( radio.getValue() ).intValue();
    this.setSelectedAction( (Wfaction) wfactionList.get( i ) );
    String remark = ((Textbox) getFellow( "actionRemark" )).getValue();
    wfParam.put( "actionRemark", remark );
     Checkbox sendSMS = (Checkbox) getFellow( "sendSMS" );
     Checkbox sendEmail = (Checkbox) getFellow( "sendEmail" );
     Checkbox selLabor = (Checkbox) getFellow( "selLabor" );
    // A checkbox that is absent from the page counts as unchecked. The stored values are the
    // strings "true" and "false", and the e-mail flag is stored under the key sendMail.
    if (sendSMS != null && sendSMS.isChecked())
      wfParam.put( "sendSMS", "true" );
    else
      wfParam.put( "sendSMS", "false" );
    if (sendEmail != null && sendEmail.isChecked())
      wfParam.put( "sendMail", "true" );
    else
      wfParam.put( "sendMail", "false" );
    if (selLabor != null && selLabor.isChecked())
      wfParam.put( "selLabor", "true" );
    else
      wfParam.put( "selLabor", "false" );

    this.setWfParam( wfParam );
    // Both results are set before detaching, so they are ready when the caller resumes.
    detach();
  }

  /**
   * 任务重新分配
   * 
   * @throws Exception
   */
  public void reassign() throws Exception {
    Map pMap = new HashMap();
    // The logged-in labor record in the session supplies the labor number used to match
    // assignments.
    Labor laborinfo = (Labor) this.getDesktop().getSession().getAttribute( "laborinfo" );
    // Without a saved workflow instance there is nothing to reassign, so the method shows a
    // message and the dialog stays open.
    if (wfinstance == null || wfinstance.getId() == null) {
      Messagebox.show( "工作流未启动，无法重新分配任务！" );
      return;
    }
    else {
      // Looks for active assignments of this instance that are held by the current user. Only the
      // first match is passed on.
      List assignList = IBOSrvUtil.getBaseDao().findWithQuery(
          Wfassignment.class,
          "wfinstid=" + wfinstance.getId() + " and assignstatus='活动'"
              + " and assigncode='" + laborinfo.getLabornum() + "'" );
      if (assignList.size() <= 0) {
        Messagebox.show( "您没有当前任务分配，或者该任务已经被其他人处理！" );
        return;
      }
      pMap.put( "mainObject", assignList.get( 0 ) );
    }
    // The reassignment window gets a window from the top page's topWnd as its parent. This dialog
    // is detached before that window is shown modally.
    TopWindow topwindow = (TopWindow) getDesktop().getPage( "topPage" ).getFellow( "topWnd" );
    Window windowReassign = (Window) Executions.createComponents( "/common/wfreassign.xul",
        topwindow.getRandomWindow(), pMap );
    detach();
    windowReassign.doModal();
  }

  public void cancel() {
    this.setSelectedAction( null );
    detach();
  }

  @Override
  public void onClose() {
    // Closing through the title bar counts as a cancel.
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
   * Copies the chosen quick phrase into the remark textbox. The fixed prompt text is skipped, so
   * choosing the prompt leaves the remark unchanged.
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
