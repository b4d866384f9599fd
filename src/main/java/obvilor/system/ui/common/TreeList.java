/*
 * A tree with the fixed id "treeList" and 99% width that parses rowstyle into the styleWhere and
 * styleClass maps, using the same entry format as the table list. It also holds pageSize, childrel
 * and openchild, which are set as attributes and read only through their getters here.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tree;

import obvilor.system.util.Util;

import java.util.HashMap;

/**
 * 层次列表展示组件。
 */
public class TreeList extends Tree{

	/**
	 * Stored value only, 0 by default; nothing in this class uses it for paging.
	 */
	private int pageSize;
	private String rowstyle; 	
	private HashMap styleWhere = new HashMap();
	private HashMap styleClass = new HashMap();	
	
	public TreeList()
	{
		super();
		// Because the id is fixed, only one TreeList can exist in an id space.
		setId("treeList");
		setVflex(false);		
		setWidth("99%");
		
	}
	
	public void onCreate() throws Exception {

		// Example: "[class]status=1[style]rowred" maps "status=1" to "rowred" in styleClass. An
		// entry with an unknown prefix shows the error and stops parsing.
		if(Util.isNotNull(getRowstyle())){
			String[] pairs = getRowstyle().split(",");
			for(int i=0; i<pairs.length; i++){
				if(pairs[i].startsWith("[where]")){
					String where = pairs[i].substring(7, pairs[i].indexOf("[style]"));
					
					if(Util.isNotNull(where)){
						String style = pairs[i].substring(pairs[i].indexOf("[style]") + 7);
						styleWhere.put(where, style);
					}
				}else if(pairs[i].startsWith("[class]")){
					String where = pairs[i].substring(7, pairs[i].indexOf("[style]"));
					
					if(Util.isNotNull(where)){
						String style = pairs[i].substring(pairs[i].indexOf("[style]") + 7);
						styleClass.put(where, style);
					}
				}else{
					Messagebox.show("列表窗口的属性rowstyle配置错误，请按照系统定义格式配置！");
					return;
				}
			}
		}


	}
	
	public void afterModifyItem() throws Exception {		
		
		if(this.getSelectedItem() == null)
			return;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public String getRowstyle() {
		return rowstyle;
	}

	public void setRowstyle(String rowstyle) {
		this.rowstyle = rowstyle;
	}

	public HashMap getStyleClass() {
		return styleClass;
	}



	public HashMap getStyleWhere() {
		return styleWhere;
	}	
			
	private String childrel; // 关联的子表字段
	private boolean openchild; // 是否展开所有节点
	
	public String getChildrel() {
		return childrel;
	}
	public void setChildrel(String childrel) {
		this.childrel = childrel;
	}
	
	public boolean isOpenchild() {
		return openchild;
	}
	public void setOpenchild(boolean openchild) {
		this.openchild = openchild;
	}
	

}
