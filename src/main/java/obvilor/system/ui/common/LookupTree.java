/*
 * Builds row filters and loads related objects for a tree used by lookup windows. Opening a node
 * sends the openNode listener into expand. The filters draw on the session's laborinfo, allsite
 * and authdept attributes and on the query string of the lookupWnd fellow.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treeitem;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstables;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.LookupWindow;
import obvilor.system.util.Util;

import java.util.Hashtable;
import java.util.List;

public class LookupTree extends Tree{
	
	public Hashtable outRelation;
	
	public LookupTree() {
		setId("lookupTree");
	}
	
	public void createRoot() throws Exception{
		
	}
	
	public class openNode implements EventListener{
		
		/**
		 * Any exception from expanding the opened Treeitem is printed and swallowed, so it does
		 * not propagate out of the open event.
		 */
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
	
	public void createRoot(String tablename) throws Exception{		
		// The table name is ignored, so an override of createRoot() controls both forms.
		createRoot();
	}
	
	public void expand(Treeitem t) throws Exception{
		
	}
	
	/**
	 * Yields an organisation filter, or null when the table has no auth level or its level differs
	 * from the organisation-level value.
	 */
	public String getTreeQueryString(String tablename) throws Exception{
		
		String tw = "";
		
		Labor labor;
		
			labor = (Labor)getDesktop().getSession().getAttribute("laborinfo");
		
		
		TableInfo tbinfo = IBSServer.getIBSServer().getTableInfo(tablename);
		
		if (tbinfo == null) throw new Exception("数据字典配置有误，表["+tablename+"]没有数据库配置信息!");
		
		Ibstables tb=tbinfo.getIbstables();

		if (Util.isNotNull(tb.getAuthlevel())){
			
			String allsite = (String)getDesktop().getSession().getAttribute("allsite");
			
			if (tb.getAuthlevel().equals("组织级")){
							
				// With allsite "true" only corpnum is matched; otherwise the session's authdept
				// text is appended as-is, e.g. corpnum='C01' and <authdept>.
				if (allsite.equals("true"))
					tw = "corpnum = '"+labor.getCorpnum()+"'";  //只能访问本用户所在组织的数据
				else
				{
					String authDept = (String)getDesktop().getSession().getAttribute("authdept");
					tw = "corpnum='"+labor.getCorpnum()+"' and "+authDept;
				}
						
			}
		}		
		
		if (tw!=null && tw.length()>0)
			return tw;
		else 
		    return null;
	
	}
	
	public String getQueryString() throws Exception{
		LookupWindow lookupwnd = (LookupWindow)getFellow("lookupWnd");
		if (lookupwnd!=null){
			String qs = lookupwnd.getQueryString();
			if (qs!=null && qs.length()>0)
			return qs;
		}
	    return null;	
	}

	
	/**
	 * Returns the first child-table row matching listwhere formatted against par, or else a new
	 * blank instance of the child class, so the result is not null.
	 */
	public Object getObjectByRelation(Object par, Ibsrelation r) throws Exception{
		
		String tb2 = r.getChild();
		String listwhere = r.getListwhere();
		
		TableInfo tbinfo =  IBSServer.getIBSServer().getTableInfo(tb2);
		Ibstables tb=tbinfo.getIbstables();
		Object obj = Class.forName(tb.getClassname()).newInstance();
		
		List lst = IBOSrvUtil.getBaseDao().selectListByHql("from "+Util.toFirstUpcase(tb2) +" where "+Util.FormatSql(par, listwhere));
		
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
}
