/*
 * Builds and guards document-version rows in a list window tied to the document selected in the
 * owner window. addNew requires a saved document with a document number, and it requires that the
 * user either created that document or belongs to a group granted edit rights on it. It then
 * prefills a new version from the document's fields and numbers it one past the highest existing
 * version. remove applies the same creator-or-group check before handing off to the base list
 * removal.
 */
package obvilor.system.eqdraw;

import com.obvilor.zul.Messagebox;

import obvilor.domain.doclib.Document;
import obvilor.domain.doclib.Docversion;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

import java.util.Date;

public class DocversionList extends ListWindow
{
  public boolean addNew() throws Exception
  {
    Document document = (Document) ownerWnd.getMainObject();
    if (document == null || document.getId() == null || Util.isNull(document.getDocnum()))
    {
      Messagebox.show("请先选择一个文档！");
      return false;
    }
    //判断当前用户是否对该文档有创建文档版本的权限
    String labornum = getUserInfo().getLabornum();
    // Creators skip the group check; anyone else needs a Docauth row with edit granted to one of
    // their groups, counted against this document's id.
    if (!labornum.equals(document.getCreator()))
      if (getMainSrv().getRowCountByWhere(document, "id="+document.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                                                    "where t.grpname=g.grpname and g.userid='" + labornum.replace("'", "''") + "' and t.docedit='是')") <= 0)
      {
        Messagebox.show("您没有访问文档的可写的权限，不能创建文档版本！");
        return false;
      }
    Docversion newobj = new Docversion();
    //设置缺省值
    newobj.setDocnum(document.getDocnum());
    newobj.setLibnum(document.getLibnum());
    newobj.setCreatedate(new Date());
    newobj.setCreator(getUserInfo().getLabornum());
    newobj.setDescription(document.getDescription());
    newobj.setOwnerid(document.getOwnerid());
    newobj.setOwnertable(document.getOwnertable());
    newobj.setRevdate(new Date());
    newobj.setStatus("已上传");
    newobj.setUrlpath(document.getUrlpath());
    newobj.setUrltype(document.getUrltype());
    //确定版本号的缺省值
    String sql = "select max(cast(substr(t.version,2) as integer)) from Docversion t where t.ownertable='EQUIPDRAW' and t.docnum='" + document.getDocnum() + "'";
    Object maxobj = getMainSrv().getBaseDao().selectMaxByHql(sql);
    String maxver = maxobj == null ? null : maxobj.toString();
    // With existing v1 and v3 the maximum is 3 and the new version is v4; with no versions the
    // result is null and v1 is used.
    if (Util.isNotNull(maxver))
    {
      int ver = Integer.parseInt(maxver);
      newobj.setVersion("v" + (ver + 1));
    }
    else
      newobj.setVersion("v1");
    // For example, document number D01 with version v4 gives D01_v4.ibx.
    newobj.setFilename(document.getDocnum() + "_" + newobj.getVersion() + ".ibx");
    // Nothing is persisted here; the prefilled row becomes the window's current object for the
    // caller to edit and save.
    mainObject = newobj;
    return true;
  }

  public void remove() throws Exception
  {
    Docversion docvers = (Docversion) getMainObject();
    //判断当前用户是否对该文档有删除文档版本的权限
    String labornum = getUserInfo().getLabornum();
    // Same rule as in addNew, but counted against the selected version row's id.
    if (!labornum.equals(docvers.getCreator()))
      if (getMainSrv().getRowCountByWhere(docvers, "id="+docvers.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                                                   "where t.grpname=g.grpname and g.userid='" + labornum.replace("'", "''") + "' and t.docedit='是')") <= 0)
      {
        Messagebox.show("您没有访问文档的可写的权限，不能创建文档版本！");
        return;
      }
    super.remove();
  }
}
