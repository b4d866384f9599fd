/*
 * Shows a hierarchy of records in a tree and keeps it in step with the mainWnd window. createRoot
 * must run first: it sets mainWnd and baseSrv, loads the top rows and selects the first one.
 * expand then loads one level of children per parent through expwhere, and openNode calls it again
 * whenever a node is opened. The afterModify, afterAddChild and afterDelete methods refresh the
 * affected branch once the window has changed data, and onSelect passes the selected item to
 * fetchData.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treecol;
import com.obvilor.zul.Treecols;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.MainWindow;
import obvilor.system.ui.TMainWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

public class MainTree extends Tree{
	
	public Hashtable outRelation;
	/**
	 * Assigned by createRoot and reused by every expand, so expand cannot run before a root has
	 * been built.
	 */
	public IBOBaseSrv baseSrv;
	protected TMainWindow mainWnd;
	
	private boolean openchild;
	private int maxlength;
	private String topwhere,expwhere,label,orderby,tablename,parentimg,childimg,parentvalue;
	
	public MainTree() {
		setId("mainTree");
		openchild = false;
		this.maxlength=0;
	}
	
	/**
	 * Sizes the tree 150px shorter than the desktop height reported by topWnd on topPage, e.g. 800
	 * gives "650px".
	 */
	public void onCreate() throws Exception {
		setVflex(true);
		TopWindow topwnd = (TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
		setHeight((topwnd.getDesktopHeight()-150)+"px");
	}
	
	public void createRoot() throws Exception{
		
		// Clearing first makes a rebuild replace the whole tree instead of adding a second set of
		// top items.
		this.getChildren().clear();
		
		mainWnd = (TMainWindow)getFellow("mainWnd");
		
		// An explicit tablename takes precedence over the main window's main table when choosing
		// the service.
		if (tablename!=null) 
			baseSrv = IBOSrvUtil.getSrv(this.tablename);
		else
		    baseSrv = IBOSrvUtil.getSrv(mainWnd.getMainTable());

		if (Util.isNotNull(orderby)) baseSrv.setOrderBy(orderby);

		String sqltp="";
		
		// The window's query string is combined with topwhere. For example, topwhere "pid is null"
		// and query "flag='1'" give "(pid is null) and (flag='1')"; either one alone is used as it
		// stands.
		if (Util.isNull(topwhere))
		{
			String qs = getTreeQueryString();
			if (Util.isNotNull(qs)) sqltp = qs;
		}
		else
		{
			String qs = getTreeQueryString();
			if (Util.isNotNull(qs))
				sqltp = "("+topwhere+") and ("+qs+")";
			else
			{
				sqltp = topwhere;
			}
		}
		List lst = baseSrv.findWithQuery(Util.FormatSql(null,sqltp));
		
		// When there are no rows, a placeholder item is shown and the detail view is cleared with
		// fetchData(null) before returning.
		if (lst == null||lst.isEmpty()){
			Treechildren childs =  new Treechildren();
			childs.appendChild(new Treeitem("没有数据！"));
			appendChild(childs);	
			mainWnd.fetchData(null);
			return;
		}
		
		
		// A header column is added only when maxlength is positive.
		if (maxlength>0)
		{
            Treecols tcols = new Treecols();
            Treecol  tcol = new Treecol();
            tcol.setMaxlength(10);
            tcols.appendChild(tcol);
            this.appendChild(tcols);
		}

		Treechildren childs =  new Treechildren();
		
		Object obj;
		for (int i = 0; i < lst.size(); i++) {

			obj = lst.get(i);
			String txt = Util.FormatString(obj,label);
			
		    Treeitem item = new Treeitem(txt);
		    item.setValue(obj);
		    item.setOpen(true);
			((Treecell) ((Treerow) item.getChildren().get(0)).getChildren().get(0)).setStyle("white-space:nowrap;");
		    if (parentimg!=null)
		    	item.setImage(parentimg);
		    else
		    	item.setImage("/images/img_location.gif");
		    
		    // Every row class must have a public getHaschild method; its value is turned into a
		    // string and read by Util.getBoolean.
		    Method m = obj.getClass().getMethod("getHaschild");
		    String hasChild =  String.valueOf(m.invoke(obj));
			if (Util.getBoolean(hasChild)) {
				// An empty Treechildren with an onOpen listener makes the node openable. The
				// immediate expand loads its first level of children up front.
				Treechildren childs1 =  new Treechildren();
				
				item.appendChild(childs1);
				openNode open = new openNode();
				item.addEventListener("onOpen", open);

				expand(item);

			}
			childs.appendChild(item);
			
		}
		appendChild(childs);
		
		// The first item in the tree is selected and shown, so the detail view starts on a real
		// record.
		if(getItemCount()>0){
			
        Treeitem it = (Treeitem)this.getItems().iterator().next();
        selectItem(it);
        mainWnd.fetchData(it);
		}
		else{
		mainWnd.fetchData(null);
		}
		
	}
	
	public class openNode implements EventListener{
		
		public void onEvent(Event event) throws UiException {
			Treeitem ti = (Treeitem)event.getTarget();
			try {
				expand(ti);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public boolean isAsap(){
			return true;
		}
	}
	
	/**
	 * The flag is stored in a field, so it also applies to every later expand until it is set
	 * again.
	 */
	public void expand(Treeitem t,boolean c) throws Exception {
		this.setOpenchild(c);
		expand(t);
	}
	
	/**
	 * A null item or one without a value rebuilds the whole tree instead. The item must already
	 * carry a Treechildren, which createRoot and afterAddChildItem attach first.
	 */
	public void expand(Treeitem t) throws Exception {
	
		if (t == null || t.getValue() == null){
	
			createRoot();
			return;
		}
	
	
		Treechildren childs = t.getTreechildren();
		
		// Existing children are removed so that a re-expand reloads the level rather than
		// duplicating it.
		if (childs!=null && childs.getChildren().size() >0)
		    childs.getChildren().clear();

       	
		Object parentobj = t.getValue();
		
		if (Util.isNotNull(orderby)) baseSrv.setOrderBy(orderby);
		
		// expwhere is formatted against the parent record to select its children.
		List lst = baseSrv.findWithQuery(Util.FormatSql(parentobj,expwhere));

		Object obj;
		for (int i = 0; i < lst.size(); i++) {

			obj = lst.get(i);
			String txt = Util.FormatString(obj,label);
			
		    Treeitem item = new Treeitem(txt);
		    
		    item.setValue(obj);
			((Treecell) ((Treerow) item.getChildren().get(0)).getChildren().get(0)).setStyle("white-space:nowrap;");
		    Method m = obj.getClass().getMethod("getHaschild");
		    String hasChild =  String.valueOf(m.invoke(obj));
			// Parents get parentimg plus an empty Treechildren and an onOpen listener, so they can
			// be opened later. Leaves get childimg.
			if (Util.getBoolean(hasChild)) {
			    if (parentimg!=null)
			    	item.setImage(parentimg);
				Treechildren childs1 =  new Treechildren();
				item.appendChild(childs1);
				openNode open = new openNode();
				item.addEventListener("onOpen", open);
			}
			else
			{
			    if (childimg!=null)
			    item.setImage(childimg);
			}
			childs.appendChild(item);

			// When openchild is set, every parent is opened and expanded recursively, which loads
			// the whole subtree at once.
			if (isOpenchild() && Util.getBoolean(hasChild)) {
				item.setOpen(true);
				expand(item);
			}
			else
			    item.setOpen(false);
		}
		
	}
	
	/**
	 * Replaces the selected item's value and label with the window's current main object, then
	 * reloads the detail view.
	 */
	public void afterModifyItem() throws Exception {
	
		Treeitem it = this.getSelectedItem();
		
		if (it == null)
			return;
		
        Object obj = mainWnd.getMainObject();
        it.setValue(obj);
        it.setLabel(Util.FormatString(obj,label));
		
		onSelect();

	}
	
	/**
	 * Re-expands the selected parent and selects its first child, not necessarily the one just
	 * added. Without a selected record, the whole tree is rebuilt.
	 */
	public void afterAddChildItem() throws Exception {
		
	
		Treeitem pit = this.getSelectedItem();
		
		if (pit!=null && pit.getValue()!=null)
		{
		    if (pit.getTreechildren() == null){
			    Treechildren t =  new Treechildren();
		    	pit.appendChild(t);
		    	pit.setOpen(true);
		    }
		    expand(pit);
		    if (pit.getTreechildren() != null && pit.getTreechildren().getChildren().size()>0)
		    {
		    	this.selectItem((Treeitem)pit.getTreechildren().getChildren().get(0));
		        onSelect();
		    }
		}
		else
		{
			createRoot();
		}
	
	}
	
	/**
	 * Walks up from the item to its Treechildren and then to the owning Treeitem. A top-level item
	 * has no parent item, so the root is rebuilt; otherwise the parent is selected and
	 * re-expanded, which drops the deleted node.
	 */
	public void afterDeleteItem() throws Exception {
		
		Treeitem it = this.getSelectedItem();
		
		if (it == null)
			return;
		
		Component pcd = it.getParent();
		
		if (pcd == null || !(pcd instanceof Treechildren)) //root
		{
			createRoot();
			return;
		}
		
		Component pit = pcd.getParent();
		
		if (pit == null || !(pit instanceof Treeitem)) //root
		{
			createRoot();
			return;
		}
		
		Treeitem pt = (Treeitem)pit;
		
		this.selectItem(pt);
        expand(pt);
		onSelect();
	
	}
	
	/**
	 * The selected item may be null, and it is passed to fetchData as it is.
	 */
	public void onSelect() throws Exception{
		
		Treeitem it = this.getSelectedItem();
		mainWnd.fetchData(it);
	}
	
	public String getTreeQueryString() throws Exception{
		
		MainWindow mainwnd = (MainWindow)getFellow("mainWnd");
		if (mainwnd!=null){
			return mainwnd.getQueryString();
		}
	    return null;		
	}

	
	/**
	 * Returns the first child-table row matching the relation's listwhere formatted against obj1,
	 * or else a blank instance of the child class.
	 */
	public Object getObjectByRelation(Object obj1, Ibsrelation rel1) throws Exception{
		
		String tb2 = rel1.getChild();
		String whr = rel1.getListwhere();
		
		TableInfo tbinfo =  IBSServer.getIBSServer().getTableInfo(tb2);
		Ibstables tb=tbinfo.getIbstables();
		Object obj = Class.forName(tb.getClassname()).newInstance();
		
		List lst = IBOSrvUtil.getBaseDao().selectListByHql("from "+Util.toFirstUpcase(tb2) +" where "+Util.FormatSql(obj1, whr));
		
	    if (lst.size()>0) obj=lst.get(0);
		
	    return obj;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
	
			
		}
		
		private boolean isAsap(){
			return true;
		}
	}
	
	/**
	 * Both getters read session attributes, laborinfo and userinfo, from the component's desktop.
	 */
	public Labor getLaborInfo(){
		
		return (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
	}
	
	public Ibsusers getUserInfo(){
		
		return (Ibsusers)this.getDesktop().getSession().getAttribute("userinfo");
	}

	public void setOpenchild(boolean openchild) {
		this.openchild = openchild;
	}

	public boolean isOpenchild() {
		return openchild;
	}

	public String getChildimg() {
		return childimg;
	}

	public void setChildimg(String childimg) {
		this.childimg = childimg;
	}

	public String getExpwhere() {
		return expwhere;
	}

	public void setExpwhere(String expwhere) {
		this.expwhere = expwhere;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getParentimg() {
		return parentimg;
	}

	public void setParentimg(String parentimg) {
		this.parentimg = parentimg;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getTopwhere() {
		return topwhere;
	}

	public void setTopwhere(String topwhere) {
		this.topwhere = topwhere;
	}

	public String getParentvalue() {
		return parentvalue;
	}

	public void setParentvalue(String parentvalue) {
		this.parentvalue = parentvalue;
	}

}
