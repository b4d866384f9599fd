/*
 * Builds a toolbar of IMenuItem children when the component is created, from the menu and report
 * rows the current session user may see for the window's application. It reads the user from the
 * session attribute userinfo and the application code from the fellow component mainWnd. It then
 * runs several HQL queries through the base DAO: one for action buttons, one for a dropdown of app
 * menu entries, and one for an optional dropdown of reports, and it finishes with a fixed trailing
 * item. Each item stores a value and a menutype attribute that IMenuItem.onClick later reads,
 * either to run a report or to call a same-named method on the window.
 */
package obvilor.system.xui;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Div;

import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibsreport;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.RecWindow;

import java.util.List;

public class IMenuBar extends Div {
	
	/**
	 * Window resolved in onCreate; it stays null until then.
	 */
	RecWindow recWnd;

	public IMenuBar(){
		
	}
	/**
	 * Needs a userinfo session attribute and a fellow named mainWnd in the same ID space; a
	 * missing user makes the user.getUserid() calls below throw.
	 */
	public void onCreate() throws Exception{
		Ibsusers user = (Ibsusers) (getDesktop().getSession()).getAttribute("userinfo");
		recWnd= (RecWindow) this.getFellow("mainWnd");
		String app=recWnd.app;
		IBOBaseDao baseDao = IBOSrvUtil.getBaseDao();
		// Toolbar rows, ordered by position. CLEAR, NEXT and PREV appear for every user. Other
		// keys need a matching Ibsappauth row for one of the user's groups. READ is always left
		// out.
		List list=baseDao.selectListByHql("from Ibsmenus where menutype='APPTOOL' and visible='Y' and moduleapp='"+app+"' and (keyvalue in('CLEAR','NEXT','PREV') or (keyvalue<>'READ' and (keyvalue in(select k.keyvalue from Ibsappauth k where k.app='"+app+"' and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='"+user.getUserid()+"'))))) order by position ");
		for(int i=0;i<list.size();i++){
			Ibsmenus ibsmenus=(Ibsmenus) list.get(i);
			// A REPORT row becomes a button only if one of the user's groups is granted that
			// report in Ibsrptauth; otherwise it is skipped without any message.
			if(ibsmenus.getElementtype()!=null && ibsmenus.getElementtype().equals("REPORT")){
				List list1=baseDao.selectListByHql("from Ibsreport t where t.rptname='"+ibsmenus.getKeyvalue()+"' and t.app='"+app+"' and t.rptname in(select r.rptname from Ibsrptauth r where r.app='"+app+"' and r.grpname in(select u.grpname from Ibsgroupusers u where u.userid='"+user.getUserid()+"'))");
				// Only the first matching report row is used.
				if(list1.size()>0) {
					Ibsreport ibsreport=(Ibsreport)list1.get(0);
					IMenuItem item =new IMenuItem(ibsmenus.getHeader());
					item.setAttribute("menutype", "report");
					item.setValue("runreport");
					item.setAttribute("rptname", ibsreport.getRptname());
					item.setAttribute("rptpath", ibsreport.getRptpath());
					appendChild(item);
				}
			}else{
				IMenuItem item =new IMenuItem(ibsmenus.getHeader());
				// The background colour is picked by key; keys not listed here keep the default
				// style.
				if("ADD".equals(ibsmenus.getKeyvalue())){
					item.setStyle("background-color: #21639d;");
				}else if("CLEAR".equals(ibsmenus.getKeyvalue())){
					item.setStyle("background-color: #428277;");
				}else if("NEXT".equals(ibsmenus.getKeyvalue()) || "PREV".equals(ibsmenus.getKeyvalue())){
					item.setStyle("background-color: #5179b7;");
				}else if("SAVE".equals(ibsmenus.getKeyvalue())){
					item.setStyle("background-color: #74C2F3;");
				}
				item.setAttribute("menutype", "action");
				// The lowercased key becomes the method name that IMenuItem.onClick looks up on
				// the window, so SAVE calls save(). A null keyvalue would throw here.
				item.setValue(ibsmenus.getKeyvalue().toLowerCase());

				appendChild(item);
			}
		}

		// A dropdown item that is always added. It holds the granted top-level APPMENU rows,
		// meaning rows whose parentmod is null or empty, and it is appended even when no rows
		// match.
		IMenuItem item =new IMenuItem("操作菜单");
		item.setWidth("120px");
		item.setStyle("background-color: #2abad2;");
		item.setHaschild(true);
		list=baseDao.selectListByHql("from Ibsmenus where menutype='APPMENU' and visible='Y' and (parentmod is null or parentmod='') and moduleapp='"+app+"' and ((keyvalue in(select k.keyvalue from Ibsappauth k where k.app='"+app+"' and k.keyvalue<>'READ' and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='"+user.getUserid()+"')))) order by position");
		for(int i=0;i<list.size();i++){
			Ibsmenus ibsmenus=(Ibsmenus) list.get(i);
			IMenuChild child = new IMenuChild(ibsmenus.getHeader());
			// The child's value is the lowercased key, dispatched by reflection in the same way as
			// the toolbar buttons.
			child.setValue(ibsmenus.getKeyvalue().toLowerCase());
			item.setAttribute("menutype", "action");
			item.appendChild(child);
		}
		appendChild(item);

		// Every report of this app that is granted to any of the user's groups, ordered by
		// position.
		list=baseDao.selectListByHql("from Ibsreport t where t.app='"+app+"' and t.rptname in(select r.rptname from Ibsrptauth r where r.app='"+app+"' and r.grpname in(select u.grpname from Ibsgroupusers u where u.userid='"+user.getUserid()+"')) order by t.position");
		// The report dropdown is added only when at least one report is granted.
		if(list.size()>0){
			IMenuItem item1 =new IMenuItem("报表及查询");
			item1.setHaschild(true);
			for(int i=0;i<list.size();i++){
				Ibsreport ibsreport=(Ibsreport) list.get(i);
				// Children are labelled with the report description, not with a menu header.
				IMenuChild child = new IMenuChild(ibsreport.getDescription());
				child.setValue("runreport");
				child.setAttribute("menutype", "report");
				child.setAttribute("rptname", ibsreport.getRptname());
				child.setAttribute("rptpath", ibsreport.getRptpath());
				item1.appendChild(child);
			}
			appendChild(item1);
		}

		// A fixed trailing item whose value runhelp is dispatched by reflection to a runhelp()
		// method on the window.
		IMenuItem item1 =new IMenuItem("帮助？");
		item1.setStyle("background-color: #44bd92;");
		item1.setValue("runhelp");
		item1.setAttribute("menutype", "action");
		appendChild(item1);
	}
	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
