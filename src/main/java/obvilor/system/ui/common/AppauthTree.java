/*
 * Builds the application-permission tree: systems, then modules, sub-modules and the applications
 * the logged-in user may read, each app labelled with the R/A/S/D grants of the group shown in
 * mainWnd. onCreate must run first, because it loads the services and the session user that
 * createNavTree and appendItem rely on. createNavTree rebuilds the whole tree and then calls
 * onSelect, which loads the chosen app into appauthWnd and into appmenuauthTree, rebuilding that
 * tree every time.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treecol;
import com.obvilor.zul.Treecols;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.business.ibs.IbsmenusSrv;
import obvilor.business.user.IbsappauthSrv;
import obvilor.business.user.IbsgroupsSrv;
import obvilor.business.user.IbsgroupusersSrv;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.ibs.Ibssystem;
import obvilor.domain.user.Ibsappauth;
import obvilor.domain.user.Ibsgroups;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ui.AppauthWindow;
import obvilor.system.ui.AppmenuauthWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;
import obvilor.ui.user.IbsgroupsWindow;

import java.util.List;

public class AppauthTree extends Tree  {
	IbsmenusSrv ibsmenusSrv=null;
	IbsappauthSrv ibsappauthSrv=null;
	IbsgroupusersSrv ibsgroupusersSrv=null;

	Ibsusers userinfo=null;
	/**
	 * Count of ADMIN memberships for the session user, refreshed by each createNavTree; any value
	 * above zero skips the READ-grant filter in appendItem.
	 */
	int defAdmin;
	
	public AppauthTree(){
		super();
		// The fixed ID lets appauthTree be found as a fellow, so only one such tree can exist per
		// ID space.
		setId("appauthTree");
	}
	
	public void onCreate() throws Exception{
		setVflex(true);
		
	    TopWindow tw=(TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
		// Height follows the desktop: a desktop height of 900 gives "760px".
		this.setHeight(tw.getDesktopHeight()-140+"px");
		ibsmenusSrv=(IbsmenusSrv) IBOSrvUtil.getSrv("ibsmenus");
		ibsappauthSrv=(IbsappauthSrv) IBOSrvUtil.getSrv("ibsappauth");
		ibsgroupusersSrv=(IbsgroupusersSrv) IBOSrvUtil.getSrv("ibsgroupusers");
		
		// A null session user makes every later userinfo.getUserid() call fail, so this tree needs
		// a logged-in session.
		userinfo=(Ibsusers) this.getDesktop().getSession().getAttribute("userinfo");

	}
	
	public void createNavTree() throws Exception{
		// 是否ADMIN组内的用户
		defAdmin=ibsgroupusersSrv.getBaseDao().selectCountByHql("select count(*) from Ibsgroupusers where grpname='ADMIN' and userid='"+escapeHql(userinfo.getUserid())+"'");
		
		// Clearing first lets createNavTree be called again without duplicating the header or the
		// systems.
		getChildren().clear();
		Treecols cols=new Treecols();
		Treecol col= new Treecol();
		col.setImage("/images/tree_root.gif");
		col.setLabel("应用程序导航");
		cols.appendChild(col);
		appendChild(cols);
		
		Treechildren systems=new Treechildren();
		// 要考虑一个系统还是多个系统
		List systemList = IBSServer.getIBSServer().getBaseDao().findAll(Ibssystem.class);
		// With a single system its node is not set open and its label gets a 15px style on the
		// row; with several, each node is opened and its cell gets a 14px style. No system rows
		// leave an empty Treechildren.
		if (systemList.size()==1) {
			Ibssystem ibssystem = (Ibssystem)systemList.get(0);
			Treechildren subsystem=new Treechildren();
			Treeitem subsystemItem=new Treeitem();
			Treerow row =  new Treerow();
			row.appendChild(new Treecell(ibssystem.getSysname()));
			row.setStyle("font-size: 15px;color:red;font-weight: bold;");
			subsystemItem.appendChild(row);
			subsystemItem.setImage("/images/img_app.gif");
			subsystemItem.appendChild(subsystem);
			systems.appendChild(subsystemItem);
			appendItem(subsystem,ibssystem.getSystemid());
			
		}else if (systemList.size()>1) {
			for (int i = 0; i < systemList.size(); i++) {
				Ibssystem ibssystem = (Ibssystem)systemList.get(i);
				Treechildren subsystem=new Treechildren();
				Treeitem subsystemItem=new Treeitem();

				Treerow row =  new Treerow();
				Treecell cell = new Treecell(ibssystem.getSysname());
				cell.setStyle("font-size: 14px;font-weight: bold;color:red;");
				row.appendChild(cell);
				subsystemItem.appendChild(row);
				subsystemItem.setImage("/images/img_app.gif");
				subsystemItem.setOpen(true);
				subsystemItem.appendChild(subsystem);
				systems.appendChild(subsystemItem);
				appendItem(subsystem,ibssystem.getSystemid());
			}
		}
		appendChild(systems);
		// Run after the rebuild so the auth window and the menu tree match whatever selection is
		// left.
		onSelect();
	}
	
	/**
	 * Appends the visible top-level modules of systemid, or of no system, under item. A module is
	 * added only when at least one application under it, or under one of its CHDMOD sub-modules,
	 * passes the READ check.
	 */
	public void appendItem(Treechildren item,String systemid) throws Exception{
		// 查找有权限的应用程序
		String queryStr="grpname in(select t.grpname from Ibsgroupusers t where t.userid='"+escapeHql(userinfo.getUserid())+"') and keyvalue='READ'";
		// The READ grants of every group the user belongs to, whatever the system; an empty result
		// adds the "no permission" node under item.
		List appauths=ibsappauthSrv.findWithQuery(queryStr);
		if (appauths != null && !appauths.isEmpty()) {
			// authApp wraps each granted app in carets after a leading "^": grants A and B give
			// "^^A^^B^". A key matches only as a whole, because "^B^" is found at index 4, whereas
			// a partial key such as "^Bx^" is not found.
			String authApp="^";
			for (int i = 0; i < appauths.size(); i++) {
				Ibsappauth auth = (Ibsappauth)appauths.get(i);
				authApp=authApp+"^"+auth.getApp()+"^";
			}
			
			// 查找系统根操作或模块操作项
			queryStr = "(systemid='"+escapeHql(systemid)+"' or systemid is null or systemid='') and menutype='MODULE' and (parentmod is null or parentmod='') and elementtype='MODULE' and visible='Y'";
			// 按position排序
			ibsmenusSrv.setOrderBy("position");
			// The order set just before stays on the shared service, so the child queries that
			// follow also use position ordering.
			List menus = ibsmenusSrv.findWithQuery(queryStr);
			if(menus!=null && menus.size()>0){
				for (int i = 0; i < menus.size(); i++) {
					Ibsmenus m = (Ibsmenus)menus.get(i);
					List childrens=ibsmenusSrv.findWithQuery("parentmod='"+escapeHql(m.getModuleapp())+"' and menutype='MODULE' and elementtype in('APP','CHDMOD') and visible='Y'");
					// A module with no APP or CHDMOD children adds no node at all.
					if (childrens!=null && childrens.size()>0) {
						Treeitem node=new Treeitem();
						node.setLabel(m.getHeader()); 
						node.setImage("/images/node_image_default.gif");
						node.setOpen(false);
						Treechildren chis=new Treechildren();
						node.appendChild(chis);
						boolean chdModV=false;
						for (int j = 0; j < childrens.size(); j++) {
							Ibsmenus cm = (Ibsmenus)childrens.get(j);
							String keyvalue = cm.getKeyvalue();
							// Keys flagged by Util.isNull are replaced by a fixed text before
							// being wrapped for the match.
							if (Util.isNull(keyvalue)) {
								keyvalue="nullnull";
							}
							if (cm.getElementtype().equals("APP")) {
								String application="^"+keyvalue+"^";
								// The test is > 0 rather than >= 0: every "^key^" match starts at
								// index 1 or later because of the leading caret.
								if (defAdmin>0 || authApp.indexOf(application)>0) {
									Treeitem chi =new Treeitem();
									// The item ID is made from the lower-cased system ID and app
									// key plus "Appauth": a module with no system is shown under
									// every system, so the key alone would clash.
									chi.setId(systemid.toLowerCase()+cm.getKeyvalue().toLowerCase()+"Appauth");
									chi.setLabel(cm.getHeader()+"["+getAuthStr(cm.getKeyvalue())+"]");
									chi.setImage(cm.getImage());
									// The value is set only when the app is in the server's app
									// cache; an item without a value is treated as unselectable by
									// onSelect.
									Ibsapps app = (Ibsapps) IBSServer.getIBSServer().getIbsappsinfo().get(cm.getKeyvalue());
									if (app != null) {
										chi.setValue(app);
									}
									// Marks the parent module as worth showing; the same flag is
									// set from inside the CHDMOD branch.
									chdModV=true;
									chis.appendChild(chi);
								}
							}
							else if (cm.getElementtype().equals("CHDMOD")) {    
								// 二级子模块下的应用程序
								List subApps=ibsmenusSrv.findWithQuery("parentmod='"+escapeHql(cm.getModuleapp())+"' and menutype='MODULE' and elementtype='APP' and visible='Y'");
								// Sub-modules go one level deeper only; their APP children are
								// checked the same way, and the sub-module is added only when
								// subModV shows at least one app passed.
								if (subApps!=null && subApps.size()>0) {
									Treeitem chdMod=new Treeitem();
									chdMod.setLabel(cm.getHeader());
									chdMod.setImage("/images/node_image_default.gif");
									chdMod.setOpen(false);
									Treechildren subitems =new Treechildren();
									chdMod.appendChild(subitems);
									boolean subModV=false;
									for (int k = 0; k < subApps.size(); k++) {
										Ibsmenus am = (Ibsmenus)subApps.get(k);
										String subKey = am.getKeyvalue();
										if (Util.isNull(subKey)) {
											subKey="nullnull";
										}
										String application="^"+subKey+"^";
										if (defAdmin>0 || authApp.indexOf(application)>0) {
											Treeitem chi =new Treeitem();
											chi.setId(systemid.toLowerCase()+am.getKeyvalue().toLowerCase()+"Appauth");
											chi.setLabel(am.getHeader()+"["+getAuthStr(am.getKeyvalue())+"]");
											chi.setImage(am.getImage());
											Ibsapps app = (Ibsapps) IBSServer.getIBSServer().getIbsappsinfo().get(am.getKeyvalue());
											if (app != null) {
												chi.setValue(app);
											}
											subModV=true;
											chdModV=true;
											subitems.appendChild(chi);
										}
									}
									if (subModV) {
										chis.appendChild(chdMod);
									}
								}
							}	
						}
						if (chdModV) {
							item.appendChild(node);
						}
					}	
				}
			}
		}else{
			// Shown when the user's groups hold no READ grant; the "nulltreeitem" ID is what
			// onSelect checks to keep the windows read-only.
			Treeitem chi =new Treeitem("没有权限！");
			chi.setId("nulltreeitem");
			item.appendChild(chi);
		}
	}
	
	/**
	 * Returns four flags in the order READ, ADD, SAVE, DELETE for app and the group currently in
	 * mainWnd; a missing grant stays '*'. Grants for READ and SAVE give "R*S*".
	 */
	public String getAuthStr(String app){
		// 当前组对该应用程序的读、增、存、删权限标记
		char[] annotation = {'*','*','*','*'};
		// Needs mainWnd to be a fellow of the parent, holding an Ibsgroups as its main object.
		IbsgroupsWindow groupWnd=(IbsgroupsWindow)this.getParent().getFellow("mainWnd");
		IbsgroupsSrv groupSrv=(IbsgroupsSrv) groupWnd.getMainSrv();
		Ibsgroups group = (Ibsgroups) groupWnd.getMainObject();
		String grpname = group.getGrpname();
		
		List appauths = groupSrv.getBaseDao().findWithQuery(Ibsappauth.class,"app='"+escapeHql(app)+"' and grpname='"+escapeHql(grpname)+"' and keyvalue in('READ','ADD','SAVE','DELETE')");
		for (int j = 0; j < appauths.size(); j++) {
			Ibsappauth a = (Ibsappauth) appauths.get(j);
			if (a.getKeyvalue().equals("READ")) {
				annotation[0]='R';
			}else if (a.getKeyvalue().equals("ADD")) {
				annotation[1]='A';
			}else if (a.getKeyvalue().equals("SAVE")) {
				annotation[2]='S';
			}else if (a.getKeyvalue().equals("DELETE")) {
				annotation[3]='D';
			}
		}
		// Duplicate grant rows only set the same flag again, so the output is always four
		// characters.
		return String.valueOf(annotation);
	}
	
	/**
	 * Pushes the selected app into appauthWnd and appmenuauthTree, then rebuilds that menu tree
	 * and runs its onSelect so appmenuauthWnd follows.
	 */
	public void onSelect() throws Exception{
		Treeitem item = this.getSelectedItem();
		
		AppauthWindow authwnd=(AppauthWindow) getFellow("appauthWnd");
		AppmenuauthWindow menuWnd=(AppmenuauthWindow) getFellow("appmenuauthWnd");
		AppmenuauthTree menuTree=(AppmenuauthTree) getFellow("appmenuauthTree");
		// Cleared first so any non-app selection leaves the menu tree with no app; its
		// createNavTree then stops after the header.
		menuTree.setIbsapps(null);
	    // Module, sub-module and system nodes have no value, so only app items with a cached
	    // Ibsapps take this branch.
	    if ( item!= null && !item.getId().equals("nulltreeitem") && item.getValue() != null ) {
    		authwnd.setReadonly(false);
    		authwnd.setMainObject(item.getValue());
    		authwnd.fetchData();
    		
    		menuTree.setIbsapps((Ibsapps)item.getValue());
		}else{
			// Here appmenuauthWnd is also forced read-only; in the other branch that is left to
			// menuTree.onSelect.
			authwnd.setReadonly(true);
			menuWnd.setReadonly(true);
			authwnd.setMainObject(null);
		}
	    
	    menuTree.createNavTree();
	    menuTree.onSelect();
	}

	private static String escapeHql(String value) {
		// Doubles single quotes so a value can sit inside a quoted HQL literal: O'Neil becomes
		// O''Neil. A null stays null and is concatenated as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {}

		private boolean isAsap() {
			return true;
		}
	}
}
