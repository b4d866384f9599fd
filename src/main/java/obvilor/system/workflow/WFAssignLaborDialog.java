/*
 * Lets the user choose one or more people to receive the next workflow step from the laborlist
 * execution argument. onCreate passes the list to the embedded WFAssignLaborListWindow, which
 * shows it as one checkable page. confirm collects the labor bean of each selected row into
 * selLaborList and sets confirm to true. The caller checks isConfirm before reading
 * getSelLaborList.
 */
package obvilor.system.workflow;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.system.AnnotateDataBinder;
import obvilor.system.ui.common.TableList;
import obvilor.system.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class WFAssignLaborDialog extends Window {
  List laborlist;
  List selLaborList = new ArrayList();
  boolean confirm = false;

  public WFAssignLaborDialog() {
    HttpServletRequest request = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
    setId( "wfAssignLaborWnd" );
    setClosable( true );
    // A narrower width is used for mobile requests.
    if (Util.isMobile( request ))
      setWidth( "350px" );
    else
      setWidth( "700px" );
    laborlist = (List) Executions.getCurrent().getArg().get( "laborlist" );
  }

  public void onCreate() throws Exception {

    // If laborlist is null, the embedded list is left empty.
    if (laborlist != null) {
      WFAssignLaborListWindow listWindow = (WFAssignLaborListWindow) this.getFellow( "wflaborlistWnd" );
      listWindow.setLaborlist( laborlist );
      listWindow.getListFromDB();
    }
  }

  public void confirm() throws Exception {
    WFAssignLaborListWindow listWindow = (WFAssignLaborListWindow) this.getFellow( "wflaborlistWnd" );
    TableList list = listWindow.getTablelist();
    for (int i = 0; i < list.getItemCount(); i++) {
      Listitem listitem = list.getItemAtIndex( i );
      // Each row's value is the data binder set up in buildResultList. Its "labor" bean is the
      // candidate person for that row.
      if (listitem != null && listitem.isSelected() && listitem.getValue() != null) {
        AnnotateDataBinder binder = (AnnotateDataBinder) listitem.getValue();
        Object labor = binder.get_beans().get( "labor" );
        selLaborList.add( labor );
      }
    }
    // With nothing selected, the method shows a warning and the dialog stays open.
    if (selLaborList.size() <= 0) {
      Messagebox.show( "请至少选择一个流程下一步接收者！" );
      return;
    }
    this.confirm = true;
    detach();
  }

  public void cancel() {
    // The confirm flag stays false on both close paths, so the caller treats the selection as
    // void.
    this.confirm = false;
    detach();
  }

  @Override
  public void onClose() {
    this.confirm = false;
    super.onClose();
  }

  public List getSelLaborList() {
    return selLaborList;
  }

  public void setSelLaborList( List selLaborList ) {
    this.selLaborList = selLaborList;
  }

  public boolean isConfirm() {
    return confirm;
  }

  public void setConfirm( boolean confirm ) {
    this.confirm = confirm;
  }

}
