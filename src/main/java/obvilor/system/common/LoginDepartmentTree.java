/*
 * Shows the department hierarchy in a tree and lists the users of the selected department.
 * createRoot loads the top-level departments and fetches the department service that expand relies
 * on, so it must run before any node is expanded. Child levels are loaded by expand, either right
 * away for root nodes or when the user opens a node through the openNode listener. Selecting a
 * department sends a query for that department's labor records to the sibling list window named
 * "userOfDepartment".
 */
package obvilor.system.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.business.corp.DepartmentSrv;
import obvilor.domain.corp.Department;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

import java.util.List;

public class LoginDepartmentTree  extends Tree{
    DepartmentSrv departmentSrv;

    public LoginDepartmentTree(){
    
    }

    public void onCreate() throws Exception{
    	this.setHeight("300px");
    	this.setVflex(true);
    }

    /**
     * Clears the tree and rebuilds it from departments that have no parent. Root nodes that have
     * children are loaded one level deep immediately. The first item is then selected and onSelect
     * is called directly, so the user list is filled without a click.
     */
    public void createRoot() throws Exception{
        getChildren().clear();
    	departmentSrv = (DepartmentSrv) IBOSrvUtil.getSrv("department");
    	List list = departmentSrv.findWithQuery("(parent is null or parent='')");
    	// With no root departments a single message row is added, and nothing is selected.
    	if (list == null || list.isEmpty()) {
    		Treechildren treechildren = new Treechildren();
    		treechildren.appendChild(new Treeitem("没有数据！"));
    		appendChild(treechildren);
    		return;
    	}

        Treechildren treechildren = new Treechildren();
        Department department;
        for (int i = 0; i < list.size(); i++)
        {
        	department = (Department) list.get(i);
        	Treeitem treeitem = new Treeitem(department.getDescription());
        	treeitem.setValue(department);
        	treeitem.setImage("/images/img_location.gif");
        	treeitem.setOpen(true);
        	Treerow treerow = (Treerow) treeitem.getChildren().get(0);
            Treecell treecell = (Treecell) treerow.getChildren().get(0);
            treecell.setStyle("white-space:nowrap;");
        	// Only departments flagged as having children get an empty child container and an open
        	// listener. Leaf departments show no expander.
        	if (Util.getBoolean(department.getHaschild()))
        	{
        		Treechildren tcs = new Treechildren();
	        	treeitem.appendChild(tcs);
	            treeitem.addEventListener("onOpen", new LoginDepartmentTree.openNode());
	            expand(treeitem);
        	}
            treechildren.appendChild(treeitem);
        }
        appendChild(treechildren);
        if (getItemCount() > 0)
        {
            Treeitem treeitem = (Treeitem) getItems().iterator().next();
            selectItem(treeitem);
            onSelect();
        }
    }

    /**
     * Loads the direct children of a department node, replacing any that were loaded before, so
     * each opening runs the query again. A null item, or an item with no department value,
     * rebuilds the whole tree instead.
     */
    public void expand(Treeitem treeitem) throws Exception{
        if (treeitem == null || treeitem.getValue() == null)
        {
        createRoot();
        }
        else {
	        Treechildren treechildren = treeitem.getTreechildren();
	        if (treechildren != null && treechildren.getChildren().size() > 0)
	        {
	            treechildren.getChildren().clear();
	        }
	
	        Department department = (Department) treeitem.getValue();
	        String hql = "parent = '"+escapeQuotes(department.getDeptnum())+"'";
	        List list = departmentSrv.findWithQuery(hql);
	
	        for (int i = 0; i < list.size(); i++)
	        {
	        	department = (Department) list.get(i);
	        	Treeitem treeitem1 = new Treeitem(department.getDescription());
	        	treeitem1.setValue(department);
	        	treeitem1.setImage("/images/img_location.gif");
	        	// Child nodes start closed. Their own children are loaded only when the user opens
	        	// them.
	        	treeitem1.setOpen(false);
	        	Treerow treerow = (Treerow) treeitem1.getChildren().get(0);
	            Treecell treecell = (Treecell) treerow.getChildren().get(0);
	            treecell.setStyle("white-space:nowrap;");
	        	if (Util.getBoolean(department.getHaschild()))
	        	{
	        		Treechildren tcs = new Treechildren();
		        	treeitem1.appendChild(tcs);
		            treeitem1.addEventListener("onOpen", new LoginDepartmentTree.openNode());
	        	}
	            treechildren.appendChild(treeitem1);
	        }
        }
    }

    private static String escapeQuotes(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Sets the user list window's title to the selected department and limits its query to labor
     * numbers whose labor record belongs to that department, then reloads it.
     */
    public void onSelect() throws Exception{
        Treeitem treeitem = getSelectedItem();
        Department department = (Department) treeitem.getValue();

        ListWindow listWnd = (ListWindow)this.getFellow("userOfDepartment");
        listWnd.setTitle(department.getDescription());
        listWnd.setQueryString("labornum in(select l.labornum from Labor l where l.deptnum='" +escapeQuotes(department.getDeptnum()) + "')");
        listWnd.refreshData();
    }

    /**
     * Listener attached to department nodes with children. When the node opens it calls expand on
     * that node; exceptions are printed and not passed on to the UI.
     */
    public class openNode
        implements EventListener {

        public void onEvent(Event event) throws UiException {
            Treeitem treeitem = (Treeitem) event.getTarget();
            try
            {
                expand(treeitem);
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
        }

        @Override
        public boolean isAsap() {
            return true;
        }
    }
    
}
