/*
 * Edits the access rights (Docauth rows) of the document selected in the owner window. Adding and
 * removing both require the current user to be the document's creator or to be in a group whose
 * Docauth row for it has docedit '是'. addNew warns and returns false when this check fails, while
 * remove throws.
 */
package obvilor.system.doclib;

import com.obvilor.zul.Messagebox;

import obvilor.domain.doclib.Docauth;
import obvilor.domain.doclib.Document;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

/**
 * 修改文档访问权限构件
 *
 */

public class DocauthList extends ListWindow {

    /**
     * 加入一条新的记录
     * @throws Exception
     */
    public boolean addNew() throws Exception{
        Document doc = (Document)ownerWnd.getMainObject();
        
        String labornum = getUserInfo().getLabornum();
        // The check is skipped for an unsaved document with no id; single quotes in the labor
        // number are doubled for the SQL text.
        if	(doc!=null && doc.getId()!=null && !labornum.equals(doc.getCreator())){
            String querystr ="id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g "
                           + "where t.grpname=g.grpname and g.userid='"
                           + labornum.replace("'", "''") +"' and t.docedit='是')";
            long rowcount = getMainSrv().getRowCountByWhere(doc, querystr);
            if (rowcount<=0){
                Messagebox.show("您没有访问文档的可写的权限，不能对文档添加访问权限！");
                return false;
            }
        }
        
        // A right can only be added to a saved document with a docnum; new rows default to read
        // '是' and edit '否'.
        if (doc!=null && doc.getId()!=null && !Util.isNull(doc.getDocnum())){
            Docauth auth = new Docauth();
            auth.setDocnum(doc.getDocnum());
            //设置缺省权限
            auth.setDocread("是");
            auth.setDocedit("否");
            mainObject = auth;
            return true;
        }else{
            Messagebox.show("请先选择一个文档！");
            return false;
        }
    }
    
    /**
     * 删除一条记录信息
     * @throws Exception
     */
    public void remove() throws Exception{
        Document doc = (Document)ownerWnd.getMainObject();
        
        String labornum = getUserInfo().getLabornum();
        // Unlike addNew, this requires a non-null document and runs the check even when the
        // document has no id.
        if	(!labornum.equals(doc.getCreator())){
            String querystr ="id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g "
                           + "where t.grpname=g.grpname and g.userid='"
                           + labornum.replace("'", "''") +"' and t.docedit='是')";
            long rowcount = getMainSrv().getRowCountByWhere(doc, querystr);
            if (rowcount<=0){
                // The exception aborts the removal before super.remove is reached.
                throw new Exception("您没有访问文档的可写的权限，不能对修改文档访问权限！");
            }
        }        
        
        super.remove();
    }

    
}
