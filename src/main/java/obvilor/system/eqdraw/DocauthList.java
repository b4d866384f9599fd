/*
 * Adds and deletes authorization rows for the document in the owner window. Each action is allowed
 * for that document's creator, or for a user whose group holds edit rights on it.
 */
package obvilor.system.eqdraw;

import com.obvilor.zul.Messagebox;

import obvilor.domain.doclib.Docauth;
import obvilor.domain.doclib.Document;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

public class DocauthList extends ListWindow {

	/**
	 * New rows default to read '是' and edit '否' for the document's docnum. A null or unsaved
	 * document is rejected after the rights check.
	 */
	public boolean addNew() throws Exception {
		Document doc= (Document)this.ownerWnd.getMainObject();
		
		String labornum= this.getUserInfo().getLabornum();
		if (doc!=null && !labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt<=0){
				Messagebox.show("您没有访问文档的可写的权限，不能对文档添加访问权限！");
				return false;
			}
		}
		
		if (doc==null || doc.getId()==null || Util.isNull(doc.getDocnum())){
			Messagebox.show("请先选择一个文档！");
			return false;
		}
		Docauth auth= new Docauth();
		auth.setDocnum(doc.getDocnum());
		auth.setDocread("是");
		auth.setDocedit("否");
		
		this.mainObject= auth;
		
		return true;
	}

	public void remove() throws Exception {
		Document doc= (Document)this.ownerWnd.getMainObject();
		
		String labornum= this.getUserInfo().getLabornum();
		// A refusal here is thrown as an exception rather than shown in a message box, so the
		// caller decides how it is reported.
		if (!labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt<=0){
				throw new Exception("您没有访问文档的可写的权限，不能对修改文档访问权限！");
			}
		}
		
		super.remove();
	}
	
	
}
