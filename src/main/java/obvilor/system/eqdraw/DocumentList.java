/*
 * Manages documents attached to equipment drawings. addNew takes the library folder selected in
 * the owner's "mainTree" and builds a Document with owner table "EQUIPDRAW" and owner id 0. remove
 * allows deletion by the creator or a group editor. onRowSelected makes the description and the
 * sibling "docversion" and "docauth" lists read-only for users without those rights.
 */
package obvilor.system.eqdraw;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Treeitem;

import obvilor.domain.doclib.Doclibary;
import obvilor.domain.doclib.Document;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;

public class DocumentList extends ListWindow{

	public boolean addNew() throws Exception {
		RecWindow owner= this.getOwnerWnd();
		if (owner==null){			
			Messagebox.show("主对象为空！");			
			return false;
		}
		
	    // The folder tree is looked up by id among the owner's fellows, so the owner window must
	    // hold a component "mainTree" of type EquipdrawLibTree.
	    EquipdrawLibTree tree= (EquipdrawLibTree)owner.getFellow("mainTree");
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
			
		// Unlike the doclib DocumentList, no docnum is generated here and the url type is '文件'
		// rather than '文档'.
		Document document= new Document();
		document.setLibnum(lib.getLibnum());
		document.setAuthor(this.getLaborInfo().getLabornum());
		document.setAuthordate(new java.util.Date());
		document.setChangeby(this.getLaborInfo().getLabornum());
		document.setChangedate(new java.util.Date());
		document.setCreatedate(new java.util.Date());
		document.setCreator(this.getLaborInfo().getLabornum());
		document.setOwnerdept(this.getLaborInfo().getDeptnum());
		document.setOwnertable("EQUIPDRAW");
		document.setOwnerid(0L);	//固定设置为0
		document.setStatus("有效");
		document.setUrlpath(lib.getLibpath());
		document.setUrltype("文件");
		document.setDoctype("");
		document.setDocextend("");
		this.mainObject= document;
	
		return true;
	}

	
	public void remove() throws Exception {
		Document doc= (Document)this.getMainObject();
		
		String labornum= this.getUserInfo().getLabornum();
		// flag becomes true for the creator, or when the group rights count is above zero; in any
		// other case an exception is thrown.
		boolean flag= false;	// 判断是否可写权限，默认没有
		if (!labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt>0){
				flag= true;
			}
		}else{
			flag= true;
		}
		
		if (!flag){
			throw new Exception("您不是文档的创建者，您不能删除该文档！");
		}
		
		
		super.remove();
	}
	
	
	/**
	 * Reruns the rights check for each selected row. Here flag means read-only, and it is true
	 * only for a non-creator with no group edit right.
	 */
	public void onRowSelected(){
		ListWindow win= (ListWindow) this.getParent().getFellow("docversion");
		ListWindow auth= (ListWindow) this.getParent().getFellow("docauth");
		
		Document doc= (Document)this.getMainObject();
		boolean flag= false;	// 是否只读，默认否
		String labornum= this.getUserInfo().getLabornum();
		if (!labornum.equals(doc.getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(doc, cond);
			if (cnt<=0){
				flag= true;
			}
		}else{
			flag= false;
		}
		
		// 没有可写权限时，描述字段和子栏目均为只读
		if (flag){
			this.setReadonlyFields(new String[]{"document.description"});
			if (win!=null) win.setReadonlyList(true);
			if (auth!=null) auth.setReadonlyList(true);
		}else{
			if (win!=null) win.setReadonlyList(false);
			if (auth!=null) auth.setReadonlyList(false);
		}
		
	}
	
	
	
}
