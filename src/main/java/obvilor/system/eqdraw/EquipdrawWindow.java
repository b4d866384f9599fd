/*
 * Main window for equipment drawings. It saves through the embedded document list, opens the
 * library-file popup, and launches the drawing client for a saved, selected version. redraw
 * chooses edit mode by creator or group edit right and builds the file path under the document
 * library root. It then points a hidden iframe at the web-start endpoint so the browser fetches
 * the launcher without leaving the page; the JRE download uses the same iframe.
 */
package obvilor.system.eqdraw;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.doclib.Docversion;
import obvilor.system.IBSServer;
import obvilor.system.ui.InfWindow;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.TMainWindow;
import obvilor.system.util.Util;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

public class EquipdrawWindow extends TMainWindow implements InfWindow
{
  public void save() throws Exception
  {
    // Returns silently when the base window does not allow moving to SAVED.
    if (!canChangeObjStatus(SAVED))
      return;
    boolean isNew = (getObjStatus() == ADDED);

    ListWindow docwnd = (ListWindow) getFellow("document");
    // The document list is saved first, then the window is marked saved, then the list reloads to
    // show the stored rows.
    docwnd.save();
    changeObjStatus(SAVED);
    docwnd.refreshData();
  }

  public void redraw() throws Exception
  {
    String userid = getUserInfo().getUserid();
    String labornum = getUserInfo().getLabornum();
    boolean canEdit = false;

    //判断是否选择了文档版本
    DocversionList docVerwnd = (DocversionList) getFellow("docversion");
    if (docVerwnd.getTablelist().getSelectedCount() <= 0)
    {
      Messagebox.show("请至少选中一个图形版本进行编辑！");
      return;
    }
    // The client opens the stored file, so unsaved version edits must be saved before launching.
    if (docVerwnd.getObjStatus() == MODIFIED || docVerwnd.getObjStatus() == ADDED)
    {
      Messagebox.show("编辑图形之前，请先保存数据！");
      return;
    }
    Docversion docvers = (Docversion) docVerwnd.getMainObject();
    if (labornum.equals(docvers.getCreator()))
    {
      canEdit = true;
    }
    else//不是创建者判断是否有过文档写的权限
    {
      // Non-creators get edit mode only when one of their groups has edit rights on this document
      // number; otherwise the client still opens, with editMold=false.
      if (getMainSrv().getRowCountByWhere(docvers, "docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                                                   "where t.docnum='" + docvers.getDocnum() + "' and t.grpname=g.grpname and " +
                                                   "g.userid='" + userid + "' and t.docedit='是')") > 0)
        canEdit = true;
    }
    String libpath = IBSServer.getIBSServer().getDoclibroot();
    // The root and urlpath are joined by a separator, but urlpath and filename are joined with
    // none; a null filename adds nothing.
    String fliepath = libpath + File.separator + docvers.getUrlpath() +
                      (Util.isNull(docvers.getFilename()) ? "" : docvers.getFilename());
    // Encoded because the path travels as a query parameter.
    String filepath = (fliepath == null) ? "" : URLEncoder.encode(fliepath);
    //利用WEBSTART技术加载客户端程序
    Iframe iframe = (Iframe) getFellow("hiddenIframe");
    iframe.setSrc("/EqdrawWebStart?fileName=" + filepath + "&editMold=" + canEdit);
    // invalidate makes the iframe re-render so the new src is fetched.
    iframe.invalidate();
  }

  public void deldrawlib()
  {
    Window drlibwnd = (Window) Executions.createComponents("/eqdraw/drawlibpopup.xul", null, new HashMap());
    try
    {
      // Blocks until the popup closes; an interruption is only printed.
      drlibwnd.doModal();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();  
    }
  }

  public void downloadJRE()
  {
    Iframe iframe = (Iframe) getFellow("hiddenIframe");
    iframe.setSrc("/system/jre-1_5_0-windows-i586.exe");
    iframe.invalidate();
  }
}
