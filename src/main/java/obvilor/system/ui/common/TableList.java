/*
 * A paged listbox, 15 rows per page with single selection, tied to an owning ListWindow found
 * through the fellow id stored in band. On creation it takes its id from the owner, records that
 * id as the owner's mainList, and parses the rowstyle attribute into the styleWhere and styleClass
 * maps, which are exposed through getters. The selected objects and the added, modified and
 * removed record lists all come from the owner window.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;

import obvilor.system.AnnotateDataBinder;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * 表格列表，分页展示。
 */
public class TableList extends Listbox{

	/**
	 * Fellow id of the owning ListWindow; it must be set before onCreate runs.
	 */
	private String band; 
	private String rowstyle; 	
	
	private HashMap styleWhere = new HashMap();
	private HashMap styleClass = new HashMap();
	
	private ListWindow ownerWnd;
	
	
	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	public TableList()
	{
		super();
		setMold("paging");
		setMultiple(false);
		setPageSize(15);		
		
	}
	
	public void onCreate() throws Exception {
		
		ownerWnd = (ListWindow)getFellow(band);
		
		// Example: an owner with id "orderWnd" names this list "orderWndList".
		setId(ownerWnd.getId() + "List");
		ownerWnd.mainList = getId();
		
		// rowstyle is a comma-separated list of entries shaped as [where]condition[style]css or
		// [class]condition[style]css. Both prefixes are seven characters long, so substring(7, …)
		// takes the text between the prefix and [style]. Example: "[where]amt>0[style]color:red"
		// maps "amt>0" to "color:red". Entries with an empty condition are skipped.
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
					// Any entry with another prefix shows this message and stops parsing, and
					// entries already parsed stay in the maps.
					Messagebox.show("列表窗口的属性rowstyle配置错误，请按照系统定义格式配置！");
					return;
				}
			}
		}


	}
	
	public void onSelect() throws Exception {
		

		// Selecting row 0 while the owner is in filter mode triggers the owner's onOK.
		if(getSelectedIndex() == 0 && getOwnerWnd().isFilter()){	
			getOwnerWnd().onOK();
		}
	}
	 
	public Object getSelectedObject() {
		return getOwnerWnd().getSelectObject();
		
		
	}

	public List getSelectedObjects() {

		
		
		return getOwnerWnd().getSelectObjects();
		
	}
	
	/**
	 * Expects the item's value to be an AnnotateDataBinder and looks paramName up in lower case in
	 * its beans map; returns null when the item or its value is null.
	 */
	public Object getObjectFromListbox(Listitem listitem, String paramName) {
		if(listitem == null ||  listitem.getValue() == null)
			return null;
		return ((AnnotateDataBinder) listitem.getValue()).get_beans().get(
				paramName.toLowerCase());
	}

	   /**
	    *获取新增的记录
	    */
	   public List getAddedObjectList(){
		   return getOwnerWnd().getAddedObjectList();
	   }
	   
	   /**
	    *获取修改的记录
	    */
	   public List getModifiedObjectList(){
		   return getOwnerWnd().getModifiedObjectList();
	   }
	   
	   /**
	    *获取删除的记录
	    */
	   public List getRemoveObjectList(){
		   return getOwnerWnd().getRemoveObjectList();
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
		
		private class NullClick{
		
		/**
		 * @return the asap for this listener. Always true
		 */
		private boolean isAsap() {
		return true; }
		
		private void onEvent(Event error) throws UiException {}
	}


		public ListWindow getOwnerWnd() {
			return ownerWnd;
		}


		public void setOwnerWnd(ListWindow ownerWnd) {
			this.ownerWnd = ownerWnd;
		}

		
		
}
