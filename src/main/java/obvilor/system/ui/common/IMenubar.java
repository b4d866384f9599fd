/*
 * Builds the menubar of the window whose id is mainWnd when the component is created, using the
 * menu rows of that window's app that the session user's groups may use. onCreate works in four
 * steps, in this order: toolbar items from APPTOOL rows (REPORT rows become report launchers), an
 * action menu from top-level APPMENU rows in which HEADER rows become submenus filled by a second
 * query on parentmod, a report menu if the user may run any report of the app, and a help item.
 * Each IMenuitem gets either an href from the row's url or an action name, which IMenuitem.onClick
 * turns into a call on the main window. Every value put into HQL passes through escapeHql first.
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
import obvilor.system.util.Util;

import java.util.List;

/**
 * 根据当前应用的菜单配置及用户权限生成工具栏、操作菜单、报表菜单和帮助项
 */

public class IMenubar extends Menubar {
	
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
	public IMenubar() {
		super();
	}

	public void onCreate() throws Exception{
		// The session attribute userinfo must be set before the menubar is created; without it us
		// is null and getUserid throws.
		Ibsusers us = (Ibsusers) this.getDesktop().getSession().getAttribute("userinfo");
		// getFellow needs a component with id mainWnd in the same id space, and the cast needs it
		// to be a RecWindow.
		RecWindow recWindow = (RecWindow)getFellow("mainWnd");
		// Escaping doubles quotes, so an app such as O'X becomes O''X and stays inside the quoted
		// HQL literal.
		String app = escapeHql(recWindow.app);
		String userid = escapeHql(us.getUserid());
		recWindow.getMainTable();

		setAutodrop(true);
		IBOBaseDao baseDao =IBOSrvUtil.getBaseDao();
		// Toolbar rule: CLEAR, NEXT and PREV rows are shown to everyone, READ rows are never
		// shown, and any other keyvalue appears only when one of the user's groups has an
		// Ibsappauth grant for it in this app.
		List ibsmenusList =baseDao.selectListByHql("from Ibsmenus where menutype='APPTOOL'"
				+ " and visible='Y'"
				+ " and moduleapp='" + app + "'"
				+ " and (keyvalue in('CLEAR','NEXT','PREV') or (keyvalue<>'READ' and (keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + app + "' and "
				+ "k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "')))))"
				+ " order by position ");
		 for (int i=0;i<ibsmenusList.size();i++){
			 Ibsmenus ibsmenus = (Ibsmenus) ibsmenusList.get(i);
			 // The null check comes before equals, so rows with no elementtype go to the
			 // plain-item branch.
			 if (ibsmenus.getElementtype()!=null&&ibsmenus.getElementtype().equals("REPORT")){
				 // A REPORT row's keyvalue is used as a report name. The row shows only if that
				 // report exists for the app and is granted to one of the user's groups; otherwise
				 // it is skipped with no item.
				 List rList = baseDao.selectListByHql("from Ibsreport t where"
						+ " t.rptname='" + escapeHql(ibsmenus.getKeyvalue()) + "'"
						+ " and t.app='" + app + "'"
						+ " and t.rptname in(select r.rptname from Ibsrptauth r where r.app='" + app + "' and r.grpname in(select u.grpname from Ibsgroupusers u where u.userid='" + userid + "')"
						 + ")");
				 if (rList.size()>0){
					 // If several reports match, only the first one is used.
					 Ibsreport report=(Ibsreport) rList.get(0);
					 IMenuitem menuitem = new  IMenuitem();
					 menuitem.setLabel(ibsmenus.getHeader());
					 menuitem.setImage("/images/nav_icon_detreport.gif");
					 // With this action, IMenuitem.onClick calls runreport(rptname, rptpath, null)
					 // on the window, reading the two attributes set here.
					 menuitem.setAction("runreport");
					 menuitem.setAttribute("rptname", report.getRptname());
					 menuitem.setAttribute("rptpath", report.getRptpath());
					 this.appendChild(menuitem);
				 }
			 } else {
				 IMenuitem menuitem = new  IMenuitem();
				 menuitem.setLabel(ibsmenus.getHeader());
				 if (Util.isNotNull(ibsmenus.getImage())){
					 menuitem.setImage("/images/menus/" + ibsmenus.getImage());
				 }
				 // The url takes precedence. Without one, the lower-cased keyvalue becomes the
				 // action: for example SAVE gives save, which a click runs as recWindow.save().
				 String url=ibsmenus.getUrl();
				 if (Util.isNotNull(url)) menuitem.setHref(url);
				 else menuitem.setAction(ibsmenus.getKeyvalue().toLowerCase());
				 this.appendChild(menuitem);
			 }
		 }

		 Menu appMenu = new Menu();
		 appMenu.setLabel("操作菜单");
		 appMenu.setImage("/images/menus/menu_icon_action.gif");

		// Only rows with no parentmod are read here. HEADER and SEP rows skip the grant check;
		// other rows need a grant, and READ is never admitted.
		ibsmenusList =baseDao.selectListByHql("from Ibsmenus where menutype='APPMENU'"
				+ " and visible='Y'"
				+ " and (parentmod is null or parentmod='')"
				+ " and moduleapp='" + app + "'"
				+ " and ((keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + app + "'"
				+ " and k.keyvalue<>'READ'"
				+ " and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "')))"
				+ " or (elementtype='HEADER' or elementtype='SEP'))"
				+ " order by position");

		 Menupopup toppopup=new Menupopup();
		 for (int i=0;i<ibsmenusList.size();i++){
			 Ibsmenus ibsmenu = (Ibsmenus) ibsmenusList.get(i);
			 String elemType=ibsmenu.getElementtype();
			 if ("HEADER".equals(elemType)){
				 Menu groupMenu = new Menu();
				 groupMenu.setLabel(ibsmenu.getHeader());
				 if (Util.isNotNull(ibsmenu.getImage())){
					 groupMenu.setImage("/images/menus/" + ibsmenu.getImage());
				 } else {
					 groupMenu.setImage("/images/menus/menu_icon_submenu.gif");
				 }
				 Menupopup groupPopup=new Menupopup();
				 // Children are the rows whose parentmod equals this header's keyvalue, checked
				 // against the same grant rule. HEADER or SEP rows get no bypass at this level.
				 List itemMenuList =baseDao.selectListByHql("from Ibsmenus where menutype='APPMENU'"
						+ " and visible='Y'"
						+ " and moduleapp='" + app + "'"
						+ " and parentmod = '" + escapeHql(ibsmenu.getKeyvalue()) + "'"
						+ " and keyvalue in(select k.keyvalue from Ibsappauth k where k.app='" + app + "'"
						+ " and k.keyvalue<>'READ'"
						+ " and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='" + userid + "'))"
						+ " order by position");
				// exist records whether any child was added; a header with no granted children is
				// dropped, so no empty submenu appears.
				boolean exist=false;
				for (int j=0;j<itemMenuList.size();j++){
					Ibsmenus itemMenus = (Ibsmenus)itemMenuList.get(j);
					 IMenuitem item = new IMenuitem();
					 item.setId("appmenu" + itemMenus.getKeyvalue());
					 item.setLabel(itemMenus.getHeader());
					 if (Util.isNotNull(itemMenus.getImage())){
						 item.setImage("/images/menus/" + itemMenus.getImage());
					 } else {
						 item.setImage("/images/menus/menu_icon_normal.gif");
					 }
					 String url=itemMenus.getUrl();
					 if (Util.isNotNull(url)) item.setHref(url);
					 else item.setAction(itemMenus.getKeyvalue().toLowerCase());
					 groupPopup.appendChild(item);
					exist=true;
				}
				groupMenu.appendChild(groupPopup);
				if (exist) toppopup.appendChild(groupMenu);
			 }else if ("SEP".equals(elemType)){
				 // Separators are added wherever SEP rows fall by position, without regard to the
				 // items next to them.
				 toppopup.appendChild(new Menuseparator());
			 } else {
				 IMenuitem menuitem = new  IMenuitem();
				 menuitem.setLabel(ibsmenu.getHeader());
				 if (Util.isNotNull(ibsmenu.getImage())){
					 menuitem.setImage("/images/menus/" + ibsmenu.getImage());
				 } else {
					 menuitem.setImage("/images/menus/menu_icon_normal.gif");
				 }
				 String url=ibsmenu.getUrl();
				 if (Util.isNotNull(url)) menuitem.setHref(url);
				 else menuitem.setAction(ibsmenu.getKeyvalue().toLowerCase());
				 toppopup.appendChild(menuitem);
			 }
		 }
		 appMenu.appendChild(toppopup);
		 this.appendChild(appMenu);
		 // Lists every report of the app granted to one of the user's groups, ordered by position;
		 // with none, the report menu is left out.
		 List rList = baseDao.selectListByHql("from Ibsreport t where"
				 + " t.app='" + app + "'"
				 + " and t.rptname in(select r.rptname from Ibsrptauth r where r.app='" + app + "' and r.grpname in(select u.grpname from Ibsgroupusers u where u.userid='" + userid + "')"
				 + ") order by t.position");
		 if (rList.size()>0) {
			 Menu reportMenuRoot = new Menu();
			 reportMenuRoot.setLabel("报表及查询");
			 reportMenuRoot.setImage("/images/menus/menu_icon_print.gif");
			 Menupopup reportPopup=new Menupopup();

			 for (int i=0;i<rList.size();i++){
				 Ibsreport report=(Ibsreport)rList.get(i);
				 IMenuitem item = new IMenuitem();
				 // The first report item keeps the plain id; later ones get their index appended
				 // so ids stay unique in the same id space.
				 item.setId(i == 0 ? "menuRUNREPORT" : "menuRUNREPORT" + i);
				 // The label comes from the report description, while rptname and rptpath ride
				 // along as attributes for onClick.
				 item.setLabel(report.getDescription());
				 item.setImage("/images/menus/menu_icon_print_item.gif");
				 item.setAction("runreport");
				 item.setAttribute("rptname", report.getRptname());
				 item.setAttribute("rptpath", report.getRptpath());
				 reportPopup.appendChild(item);
			 }
			 reportMenuRoot.appendChild(reportPopup);
			 this.appendChild(reportMenuRoot);			 
		 }
		 // The help item is appended last in every case and a click runs runhelp on the window.
		 IMenuitem mi = new IMenuitem();
		 mi.setLabel("帮助？");
		 mi.setImage("/images/menus/app_icon_help.gif");
		 mi.setAction("runhelp");
		 this.appendChild(mi);
	}

	/**
	 * Doubles single quotes so a value cannot end its HQL literal early. null comes back as null,
	 * and string concatenation then writes the text null into the query.
	 */
	private static String escapeHql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
}
