/*
 * Builds the menu-permission tree for the one application held in ibsapps: top-level menu and
 * toolbar items, with header items expanded to their sub-menus, each labelled √ or * by whether
 * the group shown in mainWnd holds that key. Admins see every item, while other users see only
 * keys granted to one of their groups. Selecting an item with a menu record loads it into
 * appmenuauthWnd. AppauthTree sets ibsapps and then calls createNavTree and onSelect here.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treecol;
import com.obvilor.zul.Treecols;
import com.obvilor.zul.Treeitem;

import obvilor.business.user.IbsgroupsSrv;
import obvilor.business.user.IbsgroupusersSrv;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsmenus;
import obvilor.domain.user.Ibsgroups;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.AppmenuauthWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;
import obvilor.ui.user.IbsgroupsWindow;

import java.util.List;

public class AppmenuauthTree  extends Tree  {
	/**
	 * Set by AppauthTree.onSelect; null means no app is selected and the tree shows only its
	 * header.
	 */
	Ibsapps ibsapps;

	public AppmenuauthTree(){
		super();
		setId("appmenuauthTree");
	}

	public void onCreate() {
		setVflex(true);
	    TopWindow tw=(TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
		this.setHeight(tw.getDesktopHeight()-140+"px");
	}

	@SuppressWarnings("unchecked")
	public void createNavTree() {
		Ibsusers userinfo=(Ibsusers) this.getDesktop().getSession().getAttribute("userinfo");
		// Counted again on each rebuild; above zero means ADMIN, which drops the per-group filter
		// from both queries.
		int defAdmin=((IbsgroupusersSrv) IBOSrvUtil.getSrv("ibsgroupusers")).getBaseDao().selectCountByHql("select count(*) from Ibsgroupusers where grpname='ADMIN' and userid='"+escapeHql(userinfo.getUserid())+"'");
		
		this.getChildren().clear();
		Treecols cols=new Treecols();
		Treecol col= new Treecol();
		col.setImage("/images/tree_root.gif");
		col.setLabel("应用程序菜单");
		cols.appendChild(col);
		this.appendChild(cols);
		
		List<Ibsmenus> mainItem=null;
		
		// Returns after the header is added, so a tree with no app has no nulltreeitem node and no
		// items.
		if (getIbsapps() == null) {
			return;
		}
		
		IBOBaseDao baseDao = IBOSrvUtil.getBaseDao();
		// Admin query: visible top-level APPMENU/APPTOOL items of this app, leaving out separators
		// and the standard record keys unless the item is a HEADER.
		String hql="from Ibsmenus where menutype in('APPMENU','APPTOOL') and visible='Y' and elementtype<>'SEP' and (parentmod is null or parentmod='') and moduleapp='"+escapeHql(getIbsapps().getApp())+"' and ((keyvalue not in('READ','ADD','SAVE','DELETE','NEXT','PREV','CLEAR')) or (elementtype='HEADER')) order by position";
		if (defAdmin<=0) {
			// Non-admin query: the same items, but a non-header key must also appear in an
			// Ibsappauth row for this app and one of the user's groups.
			hql="from Ibsmenus where menutype in('APPMENU','APPTOOL') and visible='Y' and elementtype<>'SEP' and (parentmod is null or parentmod='') and moduleapp='"+escapeHql(getIbsapps().getApp())+"' and ((keyvalue in(select k.keyvalue from Ibsappauth k where k.app='"+escapeHql(getIbsapps().getApp())+"' and k.keyvalue not in('READ','ADD','SAVE','DELETE','NEXT','PREV','CLEAR') and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='"+escapeHql(userinfo.getUserid())+"'))) or (elementtype='HEADER')) order by position";
		}
		
		mainItem=baseDao.selectListByHql(hql);
		if(mainItem!=null && !mainItem.isEmpty()){
			Treechildren chis=new Treechildren();
			for (int i = 0; i < mainItem.size(); i++) {
				Ibsmenus m = mainItem.get(i);
				// Header items are not selectable by value; their node is added only when chdMenuV
				// shows at least one sub-menu was found.
				if (m.getElementtype().equals("HEADER")) {
					Treeitem node=new Treeitem(m.getHeader());
					node.setOpen(true);
					if (Util.isNotNull(m.getImage())) {
						node.setImage("/images/menus/"+m.getImage());
					}else{
						node.setImage("/images/menus/menu_icon_submenu.gif");
					}
					
					Treechildren chixml=new Treechildren();
					// Sub-menus are APPMENU items whose parentmod is the header's key; NEXT, PREV
					// and CLEAR are not excluded at this level.
					String hql2="from Ibsmenus where menutype='APPMENU' and visible='Y' and elementtype<>'SEP' and moduleapp='"+escapeHql(getIbsapps().getApp())+"' and parentmod = '"+escapeHql(m.getKeyvalue())+"' and keyvalue not in('READ','ADD','SAVE','DELETE') order by position";
					if (defAdmin<=0) {
						hql2="from Ibsmenus where menutype='APPMENU' and visible='Y' and elementtype<>'SEP' and moduleapp='"+escapeHql(getIbsapps().getApp())+"' and parentmod = '"+escapeHql(m.getKeyvalue())+"' and keyvalue in(select k.keyvalue from Ibsappauth k where k.app='"+escapeHql(getIbsapps().getApp())+"' and k.keyvalue not in('READ','ADD','SAVE','DELETE') and k.grpname in(select g.grpname from Ibsgroupusers g where g.userid='"+escapeHql(userinfo.getUserid())+"'))  order by position";
					}
					
					List<Ibsmenus> menuList=baseDao.selectListByHql(hql2);
					boolean chdMenuV=false;
					// 对标头菜单项问题：没有非标头菜单项，应该不显示该标头
					for (int j = 0; j < menuList.size(); j++) {
						Ibsmenus sub = menuList.get(j);
						Treeitem chi =new Treeitem();
						chi.setLabel(sub.getHeader()+"["+getAuthStr(sub.getKeyvalue())+"]");
						// Storing the menu record is what lets onSelect load the item into
						// appmenuauthWnd.
						chi.setValue(sub);
						if (Util.isNotNull(sub.getImage())) {
							chi.setImage("/images/menus/"+sub.getImage());
						}else{
							chi.setImage("/images/menus/menu_icon_normal.gif");
						}
						chixml.appendChild(chi);
						chdMenuV=true;
					}
					node.appendChild(chixml);
					if (chdMenuV) {
						chis.appendChild(node);
					}
				}else {
					Treeitem chi =new Treeitem();
					chi.setValue(m);
					chi.setLabel(m.getHeader()+"["+getAuthStr(m.getKeyvalue())+"]");
					if (Util.isNotNull(m.getImage())) {
						chi.setImage("/images/menus/"+m.getImage());
					}else{
						chi.setImage("/images/menus/menu_icon_normal.gif");
					}
					
					chis.appendChild(chi);
				}
			}
			this.appendChild(chis);
		}else{
			Treechildren chis=new Treechildren();
			Treeitem chi =new Treeitem("没有操作菜单！");
			// The "nulltreeitem" ID makes onSelect keep appmenuauthWnd read-only when this
			// placeholder is picked.
			chi.setId("nulltreeitem");
			chis.appendChild(chi);
			this.appendChild(chis);
		}
	}
	
	
	/**
	 * Returns "√" when the group in mainWnd has at least one grant row for this app and key,
	 * otherwise "*"; it needs ibsapps to be set.
	 */
	public String getAuthStr(String keyvalue){
		// 当前组是否拥有该菜单项的权限
		IbsgroupsWindow groupWnd=(IbsgroupsWindow)this.getParent().getFellow("mainWnd");
		IbsgroupsSrv groupSrv=(IbsgroupsSrv) groupWnd.getMainSrv();
		Ibsgroups group = (Ibsgroups) groupWnd.getMainObject();
		String grpname = group.getGrpname();
		
		String appauthStr = "*";
		int count= groupSrv.getBaseDao().selectCountByHql("select count(*) from Ibsappauth where app='"+escapeHql(getIbsapps().getApp())+"' and grpname='"+escapeHql(grpname)+"' and keyvalue='"+escapeHql(keyvalue)+"'");
		if (count>0) {
			appauthStr="√";// √
		}
		
		return appauthStr;
	}

	public void onSelect() throws Exception{
		Treeitem item = this.getSelectedItem();
		AppmenuauthWindow authwnd=(AppmenuauthWindow) getFellow("appmenuauthWnd");
	    // Header nodes and the placeholder fail this test, so selecting them sets the window
	    // read-only without changing its main object.
	    if ( item!= null && !item.getId().equals("nulltreeitem") && item.getValue() != null ) {
    		authwnd.setReadonly(false);
    		authwnd.setMainObject(item.getValue());
    		authwnd.fetchData();
		}else{
			authwnd.setReadonly(true);
		}
	}

	public Ibsapps getIbsapps() {
		return ibsapps;
	}

	public void setIbsapps(Ibsapps ibsapps) {
		this.ibsapps = ibsapps;
	}

	/**
	 * Doubles single quotes for embedding in quoted HQL literals; null passes through unchanged.
	 */
	private static String escapeHql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {}

		private boolean isAsap() {
			return true;
		}
	}
}
