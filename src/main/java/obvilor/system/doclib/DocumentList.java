/*
 * Prepares new document records for a list window that sits under an owner record window, and
 * limits deletion to the author or a group editor. addNew reads the library folder selected in the
 * owner's "doclibtree" tree and the id of the owner's main object, then fills a fresh Document
 * that becomes the list's main object. remove lets the creator delete directly. For anyone else it
 * counts matching group authorization rows before handing over to the base removal.
 */
package obvilor.system.doclib;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Treeitem;

import obvilor.domain.doclib.Doclibary;
import obvilor.domain.doclib.Document;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;

import java.lang.reflect.Method;

public class DocumentList extends ListWindow{

	/**
	 * When there is no owner window or no library folder is selected, this shows a message and
	 * returns false. Otherwise it returns true with the new, unsaved record in place.
	 */
	public boolean addNew() throws Exception {
		RecWindow owner= this.getOwnerWnd();
		if (owner==null){			
			Messagebox.show("主对象为空！");			
			return false;
		}
		
	    DocLibTree tree= (DocLibTree)owner.getFellow("doclibtree");
		Treeitem ti= tree.getSelectedItem();
		if (ti==null){			
			Messagebox.show("文档库目录为空，请先选中一个文档库目录！");			
			return false;
		}
		Doclibary lib= (Doclibary) ti.getValue();
		if (lib==null){			
			Messagebox.show("文档库目录为空，请先选中一个文档库目录！");			
			return false;
		}
		
		// 得到主模块的主数据对象
		Method method = owner.getMainObject().getClass().getMethod("getId", null);
		Long ownerid = (Long)method.invoke(owner.getMainObject(), null);
			
		Document document= new Document();
		document.setDocnum(this.genAutokey("docnum"));
		document.setLibnum(lib.getLibnum());
		document.setAuthor(this.getLaborInfo().getLabornum());
		document.setAuthordate(new java.util.Date());
		document.setChangeby(this.getLaborInfo().getLabornum());
		document.setChangedate(new java.util.Date());
		document.setCreatedate(new java.util.Date());
		document.setCreator(this.getLaborInfo().getLabornum());
		document.setOwnerdept(this.getLaborInfo().getDeptnum());
		document.setOwnertable(owner.getMainTable());
		document.setOwnerid(ownerid);
		document.setStatus("有效");
		document.setUrlpath(lib.getLibpath());
		document.setUrltype("文档");
		// The new record is stored as the list's main object; nothing is persisted here.
		this.mainObject= document;
	
		return true;
	}

	
	public void remove() throws Exception {
		Document doc= (Document)this.getMainObject();
		
		String labornum= this.getUserInfo().getLabornum();
		// A non-creator may delete only if the condition counts at least one row: this document
		// id, with a docnum that appears in an authorization row where docedit is '是' for a group
		// containing the user.
		if (!labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt<=0){
				Messagebox.show("您没有文档的可写的权限");
				return;
			}
		}
		
		super.remove();
	}
	
	
}
