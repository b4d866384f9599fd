/*
 * Creates and deletes versions of the document shown in the owner window, limited to the author or
 * a user with group edit rights. addNew copies the library, owner, path, url type and description
 * from the parent document into a new Docversion marked '未上传'. remove runs the same rights check
 * against the version before the base removal.
 */
package obvilor.system.doclib;

import com.obvilor.zul.Messagebox;

import obvilor.domain.doclib.Document;
import obvilor.domain.doclib.Docversion;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

public class DocversionList extends ListWindow{


	public boolean addNew() throws Exception {
		Document doc= (Document)this.ownerWnd.getMainObject();
		
		String labornum= this.getUserInfo().getLabornum();
		// The rights check runs before the null check and is skipped when doc is null, so a
		// missing document falls through to the '请先选择一个文档' message below.
		if (doc!=null && !labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt<=0){
				Messagebox.show("您没有访问文档的可写的权限，不能创建文档版本！");
				return false;
			}
		}
		
		// A document without an id or docnum has not been saved. The docnum copied below is what
		// ties the version to its document.
		if (doc==null || doc.getId()==null || Util.isNull(doc.getDocnum())){
			Messagebox.show("请先选择一个文档！");
			return false;
		}
		Docversion docversion= new Docversion();
		docversion.setDocnum(doc.getDocnum());
		docversion.setLibnum(doc.getLibnum());
		docversion.setCreatedate(new java.util.Date());
		docversion.setCreator(this.getUserInfo().getLabornum());
		docversion.setDescription(doc.getDescription());
		docversion.setOwnerid(doc.getOwnerid());
		docversion.setOwnertable(doc.getOwnertable());
		docversion.setRevdate(new java.util.Date());
		// A new version starts as '未上传'; DocversionDialog.uploadDoc later sets '已上传' together with
		// the filename.
		docversion.setStatus("未上传");
		docversion.setUrlpath(doc.getUrlpath());
		docversion.setUrltype(doc.getUrltype());

		this.mainObject= docversion;
		
		return true;
	}
	

	public void remove() throws Exception {
		Docversion doc= (Docversion)this.getMainObject();
		
		String labornum= this.getUserInfo().getLabornum();
		// The creator compared here is the version's own creator, not the parent document's
		// creator.
		if (!labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt<=0){
				Messagebox.show("您不是文档的创建者，您不能删除文档版本！");
				return;
			}
		}
		
		super.remove();
	}
	
	
}
