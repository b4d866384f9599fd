/*
 * Builds the menubar of the mainWnd window on creation from the app's menu rows and the session
 * user's group grants. onCreate first appends toolbar items, then a workflow item if the user
 * holds the WORKFLOW grant, then an action menu whose popup holds top-level items, HEADER submenus
 * filled by a parentmod query, and finally a report submenu. Items carry either an href or a
 * lower-cased action name that IMenuitem.onClick invokes on the window. Every value put into HQL
 * passes through escapeHql.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Menu;
import com.obvilor.zul.Menubar;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;

import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibsreport;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.RecWindow;

import java.util.List;

/**
 * 根据当前应用的菜单配置及用户权限生成工具栏、工作流项和操作菜单
 */

public class IMenubar_ extends Menubar {
	
	private class NullClick  { //EndValue
		private void onEvent(Event e) throws UiException {
		}
		private boolean isAsap(){
			return true;
		}
	}
	
	/** Default constructor
	 *
	 */
	public IMenubar_() {
		super();
	}

	public void onCreate() throws Exception{
		// The session must hold userinfo and the id space must contain a RecWindow with id
		// mainWnd, or these lines throw.
		Ibsusers us = (Ibsusers) this.getDesktop().getSession().getAttribute("userinfo");
		RecWindow recWindow = (RecWindow)getFellow("mainWnd");
		String app = escapeHql(recWindow.app);
		String userid = escapeHql(us.getUserid());
		recWindow.getMainTable();
		
		setAutodrop(true);
		IBOBaseDao baseDao =IBOSrvUtil.getBaseDao();
		// Toolbar rule: WORKFLOW rows are never listed here. Rows whose keyvalue is outside READ,
		// ADD, SAVE and DELETE show without a grant check, ADD and SAVE need a group grant, and
		// READ and DELETE rows never show.
		List ibsmenusList =baseDao.selectListByHql("from Ibsmenus where menutype='APPTOOL' and keyvalue<>'WORKFLOW' and moduleapp='" + app + "'" +
				" and ((keyvalue not in('READ','ADD','SAVE','DELETE')) or (keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + app + "' and k.keyvalue in('ADD','SAVE') and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "'))))" +
				" order by position ");
		 for (int i=0;i<ibsmenusList.size();i++){
			 Ibsmenus ibsmenus = (Ibsmenus) ibsmenusList.get(i);
			 IMenuitem menuitem = new  IMenuitem();
			 // Ids are menu plus keyvalue, for example menuSAVE.
			 menuitem.setId("menu" + ibsmenus.getKeyvalue());
			 menuitem.setLabel(ibsmenus.getHeader());
			 if (ibsmenus.getImage()!=null){
				 menuitem.setImage("/images/menus/" + ibsmenus.getImage());
			 }
			 String url=ibsmenus.getUrl();
			 // Only null counts as missing here, so an empty url still becomes an href and no
			 // action is set.
			 if (url!=null) menuitem.setHref(url);
			 else menuitem.setAction(ibsmenus.getKeyvalue().toLowerCase());
			 this.appendChild(menuitem);
		 }

		 // The condition does not depend on the row, so this returns rows only when one of the
		 // user's groups holds the WORKFLOW grant for the app. Only the size is used, to decide
		 // whether to add the workflow item.
		 ibsmenusList =baseDao.selectListByHql("from Ibsmenus where 'WORKFLOW' in(select k.keyvalue from Ibsappauth k where k.app='" + app + "'"
					+ " and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "'))");
		if (ibsmenusList.size()>0) {
			 IMenuitem menuitemWorFlow = new  IMenuitem();
			 menuitemWorFlow.setId("menuWORKFLOW");
			 menuitemWorFlow.setLabel("发送工作流");
			 menuitemWorFlow.setImage("/images/menus/menus_icon_routewf.gif");
			 menuitemWorFlow.setAction("workflow");
			 this.appendChild(menuitemWorFlow);
		 }

		 Menu appMenu = new Menu();
		 appMenu.setLabel("操作菜单");
		 appMenu.setImage("/images/menus/menu_icon_action.gif");

		// Admits top-level rows of this app granted to the user, except READ, ADD, SAVE and
		// WORKFLOW, plus every HEADER row. The HEADER clause has no moduleapp or parentmod test,
		// and a SEP row passes only through the grant clause.
		ibsmenusList =baseDao.selectListByHql("from Ibsmenus where menutype='APPMENU' and visible='Y' and keyvalue<>'WORKFLOW' and " +
				"((parentmod is null and moduleapp='" + app + "' and keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + app + "'" +
				" and k.keyvalue not in('READ','ADD','SAVE')" +
				" and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "')))" +
				" or (elementtype='HEADER'))" +
				" order by position");

		 Menupopup toppopup=new Menupopup();
		 for (int i=0;i<ibsmenusList.size();i++){
			 Ibsmenus ibsmenu = (Ibsmenus) ibsmenusList.get(i);
			 String elemType=ibsmenu.getElementtype();
			 if ("HEADER".equals(elemType)){
				 Menu groupMenu = new Menu();
				 groupMenu.setLabel(ibsmenu.getHeader());
				 if (ibsmenu.getImage()!=null){
					 groupMenu.setImage("/images/menus/" + ibsmenu.getImage());
				 } else {
					 groupMenu.setImage("/images/menus/menu_icon_submenu.gif");
				 }
				 Menupopup groupPopup=new Menupopup();
				 // Children of a header share its keyvalue as parentmod and need the same grant,
				 // with READ, ADD and SAVE excluded.
				 List itemMenuList =baseDao.selectListByHql("from Ibsmenus where menutype='APPMENU' and visible='Y' and moduleapp='" + app + "'" +
						 " and parentmod = '" + escapeHql(ibsmenu.getKeyvalue()) + "'" +
						 " and keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + app + "'" +
						 " and k.keyvalue not in('READ','ADD','SAVE')" +
						 " and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "'))" +
						 " order by position");
				// A header whose query returns no children is never attached, so no empty submenu
				// is shown.
				boolean exist=false;
				for (int j=0;j<itemMenuList.size();j++){
					Ibsmenus itemMenus = (Ibsmenus)itemMenuList.get(j);
					 IMenuitem item = new IMenuitem();
					 item.setId("menu" + itemMenus.getKeyvalue());
					 item.setLabel(itemMenus.getHeader());
					 if (itemMenus.getImage()!=null){
						 item.setImage("/images/menus/" + itemMenus.getImage());
					 } else {
						 item.setImage("/images/menus/menu_icon_normal.gif");
					 }
					 String url=itemMenus.getUrl();
					 if (url!=null) item.setHref(url);
					 else item.setAction(itemMenus.getKeyvalue().toLowerCase());
					 groupPopup.appendChild(item);
					exist=true;
				}
				groupMenu.appendChild(groupPopup);
				if (exist) toppopup.appendChild(groupMenu);
			 }else if ("SEP".equals(elemType)){
				 toppopup.appendChild(new Menuseparator());
			 } else {
				 IMenuitem menuitem = new  IMenuitem();
				 menuitem.setId("menu" + ibsmenu.getKeyvalue());
				 menuitem.setLabel(ibsmenu.getHeader());
				 if (ibsmenu.getImage()!=null){
					 menuitem.setImage("/images/menus/" + ibsmenu.getImage());
				 } else {
					 menuitem.setImage("/images/menus/menu_icon_normal.gif");
				 }
				 String url=ibsmenu.getUrl();
				 if (url!=null) menuitem.setHref(url);
				 else menuitem.setAction(ibsmenu.getKeyvalue().toLowerCase());
				 toppopup.appendChild(menuitem);
			 }
		 }
		 // Reports granted to the user's groups for this app, with no ordering given.
		 List rList = baseDao.selectListByHql("from Ibsreport t where"
				 + " t.app='" + app + "'"
				 + " and t.rptname in(select r.rptname from Ibsrptauth r where r.app='" + app + "' and r.grpname in(select u.grpname from Ibsgroupusers u where u.userid='" + userid + "')"
				 + ")");
		 if (rList.size()>0) {
			 // The report submenu goes inside the action menu after a separator, not onto the bar
			 // itself.
			 toppopup.appendChild(new Menuseparator());
			 Menu reportMenuRoot = new Menu();
			 reportMenuRoot.setLabel("查询及报表");
			 reportMenuRoot.setImage("/images/menus/menu_icon_print.gif");
			 Menupopup reportPopup=new Menupopup();

			 for (int i=0;i<rList.size();i++){
				 Ibsreport report=(Ibsreport)rList.get(i);
				 IMenuitem item = new IMenuitem();
				 // Ids are menuRUNREPORT, menuRUNREPORT1, menuRUNREPORT2 and so on, so each is
				 // unique within the id space.
				 item.setId(i == 0 ? "menuRUNREPORT" : "menuRUNREPORT" + i);
				 item.setLabel(report.getDescription());
				 item.setImage("/images/menus/menu_icon_print_item.gif");
				 item.setAction("runreport");
				 item.setAttribute("rptname", report.getRptname());
				 item.setAttribute("rptpath", report.getRptpath());
				 reportPopup.appendChild(item);
			 }
			 reportMenuRoot.appendChild(reportPopup);
			 toppopup.appendChild(reportMenuRoot);
		 }
		 // The action menu is appended even when its popup ended up empty.
		 appMenu.appendChild(toppopup);
		 this.appendChild(appMenu);
	}

	/**
	 * Doubles single quotes so a value stays inside its HQL literal; null is returned unchanged.
	 */
	private static String escapeHql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
}
