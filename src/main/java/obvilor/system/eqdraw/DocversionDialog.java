/*
 * Edit window for one document version that guards file work on it: each action first refuses to
 * run while the record has unsaved changes (status MODIFIED or ADDED). Copy, upload and preview
 * then check the user's rights by counting rows through the main service before doing anything.
 * Copy and preview open a modal popup, and download opens one with no rights check here. Upload
 * writes the file under the version's urlpath, then records status, filename and content type
 * through DocversionSrv and refreshes the owning list.
 */
package obvilor.system.eqdraw;

import com.obvilor.util.media.Media;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Fileupload;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.business.doclib.DocversionSrv;
import obvilor.domain.doclib.Document;
import obvilor.domain.doclib.Docversion;
import obvilor.system.ui.EditWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.DocUtil;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Map;

public class DocversionDialog extends EditWindow
{
  public void copylastver() throws Exception
  {
    if (getObjStatus() == MODIFIED || getObjStatus() == ADDED)
    {
      Messagebox.show("复制文件前，请先保存数据！");
      return;
    }
    DocversionSrv docversionSrv = (DocversionSrv) getMainSrv();
    Docversion docversion = (Docversion) getMainObject();
    // Ends early unless at least one other row shares this docnum with a different version, since
    // there is nothing to copy from.
    if (docversionSrv.getRowCountByWhere(docversion, "docnum='" + docversion.getDocnum() + "'" +
                                                     "and version<>'" + docversion.getVersion() + "'") < 1)
    {
      Messagebox.show("没有其他版本数据！");
      return;
    }
    //判断是否有复制的权限。以下情况可以复制其他版本文件：1、自己创建的文档。2、文档共享权限中有可写的权限的图纸
    String labornum = getUserInfo().getLabornum();
    // Non-creators pass only when this id's row count, limited to docnums whose Docauth grant
    // gives one of the user's groups docedit='是', is above zero.
    if (!labornum.equals(docversion.getCreator()))
    {
      if (docversionSrv.getRowCountByWhere(docversion, "id="+docversion.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                                                       "where t.grpname=g.grpname and g.userid='" + labornum + "' and t.docedit='是')") <= 0)
      {
        Messagebox.show("你不是文档创建者或者没有权限进行版本复制！");
        return;
      }
    }
    //判断是否已经存在文件
    boolean canCopy = false;
    if (DocUtil.hasFile(docversion.getUrlpath() + docversion.getFilename()))
    {
      int rtn = Messagebox.show("该版本文件已经存在，是否要继续复制，并且覆盖原来的文件？", "提示", 48,
        "~./zul/img/exclamation.gif");
      // The copy goes ahead only when the confirm dialog returns 16. Any other answer leaves
      // canCopy false and no popup opens.
      canCopy = rtn == 16;
    }
    else canCopy = true;
    if (canCopy)
    {
      Map params = new HashMap();
      params.put("docversion", docversion);
      //将版本列表显示出来。
      Window verwnd = (Window) Executions.createComponents("/eqdraw/docverlistpopup.xul", null, params);
      verwnd.doModal();
    }
  }

  public void uploadDoc() throws Exception
  {
    if (getObjStatus() == MODIFIED || getObjStatus() == ADDED)
    {
      Messagebox.show("上传文件前，请先保存数据！");
      return;
    }
    RecWindow docwnd = getDataList().getOwnerWnd();
    String labornum = getUserInfo().getLabornum();
    Docversion docvers = (Docversion) getMainObject();
    Document document = (Document) docwnd.getMainObject();
    // Unlike copylastver, the creator here is the parent Document's, taken from the list's owner
    // window, not the version's.
    if (!labornum.equals(document.getCreator()))
    {
      if (getMainSrv().getRowCountByWhere(docvers, "id="+docvers.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                                                   "where t.grpname=g.grpname and g.userid='" + labornum + "' and t.docedit='是')") <= 0)
      {
        Messagebox.show("您没有可写的权限，不能上传文件！");
        return;
      }
    }
    // Only a version that is marked uploaded and also has a filename is blocked, so a status of
    // uploaded with no filename can still take a file.
    if (docvers.getStatus().equals("已上传") && Util.isNotNull(docvers.getFilename()))
    {
      Messagebox.show("该版本的文件已经存在，不能重复上传文件！");
      return;
    }
    if (docvers.getUrltype().equals("链接"))
    {
      Messagebox.show("该文档是链接型的文档，请在文件路径中输入链接地址！");
      return;
    }
    Media docmed = Fileupload.get();
    // A null media ends the method with nothing saved or changed.
    if (docmed == null) return;
    // Strips any client path so the file lands directly in urlpath, e.g. "C:\docs\a.dwg" becomes
    // "a.dwg".
    String filename = baseName(docmed.getName());
    if (filename == null)
    {
      Messagebox.show("文件名无效！");
      return;
    }
    String contenttype = docmed.getContentType();
    boolean isbin = docmed.isBinary();
    String docfile = docvers.getUrlpath() + "/" + filename;
    // Binary media are written from the stream, text media from the byte data.
    if (isbin)
      DocUtil.saveFile(docfile, docmed.getStreamData());
    else
      DocUtil.saveFile(docfile, docmed.getByteData());
    DocversionSrv docversrv = (DocversionSrv) getMainSrv();
    // The record changes only after saveFile returns, so a failed write leaves status and filename
    // as they were.
    docvers.setStatus("已上传");
    docvers.setFilename(filename);
    docvers.setContenttype(contenttype);
    docversrv.changeUploadStatus(docvers);
    getDataList().refreshData();
  }

  public void downloadDoc() throws Exception
  {
    if (getObjStatus() == MODIFIED || getObjStatus() == ADDED)
    {
      Messagebox.show("查看文件前，请先保存数据！");
      return;
    }
    Docversion docversion = (Docversion) getMainObject();
    Window viewWnd = (Window) Executions.createComponents("/doclib/common/downloaddoc.xul", null, new HashMap());
    Iframe iframe = (Iframe) viewWnd.getFellow("docview");
    // The popup's iframe "docview" loads /ViewDoc with only this version's id.
    iframe.setSrc("/ViewDoc?id=" + docversion.getId());
    viewWnd.doModal();
  }

  public void prevview() throws Exception
  {
    if (getObjStatus() == MODIFIED || getObjStatus() == ADDED)
    {
      Messagebox.show("查看文件前，请先保存数据！");
      return;
    }
    RecWindow docwnd = getDataList().getOwnerWnd();
    String labornum = getUserInfo().getLabornum();
    Docversion docvers = (Docversion) getMainObject();
    Document document = (Document) docwnd.getMainObject();
    if (!labornum.equals(document.getCreator()))
    {
      // Checks docread rather than docedit, and matches groups by userid rather than labornum.
      if (getMainSrv().getRowCountByWhere(docvers, "id="+docvers.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                                                   "where t.grpname=g.grpname and g.userid='" + getUserInfo().getUserid() + "' and t.docread='是')") <= 0)
      {
        Messagebox.show("您没有访问权限！");
        return;
      }
    }
    Window viewWnd = (Window) Executions.createComponents("/doclib/common/downloaddoc.xul", null, new HashMap());
    Iframe iframe = (Iframe) viewWnd.getFellow("docview");
    // Same viewer as downloadDoc, with eqdraw=true added to the request.
    iframe.setSrc("/ViewDoc?id=" + docvers.getId() + "&eqdraw=true");
    viewWnd.doModal();
  }

  private static String baseName(String name)
  {
    if (name == null) return null;
    // Takes the last separator of either kind. With none, idx is -1 and the whole name is kept.
    int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    String base = name.substring(idx + 1);
    // Rejects names that end in a separator or are only "." or "..", e.g. "dir/" gives "" and
    // returns null.
    if (base.length() == 0 || base.equals(".") || base.equals("..")) return null;
    return base;
  }
}
