/*
 * Builds a search bar with two menus for the enclosing window found under the fellow id "mainWnd":
 * a saved-query menu filled from the ibsquery service, and an advanced-search menu. onCreate
 * builds both menus and calls createQueryMenu, which fills the saved-query popup and records any
 * default query string in defaultQry; onCreate then passes that string to the owner window. Every
 * item uses the same listener type, which routes to menuitemClick, where the item id decides the
 * action and a MainWindow owner and a SearchWindow owner are handled differently. A searchpage
 * value set before onCreate adds a full-screen field search item.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Menu;
import com.obvilor.zul.Menubar;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Messagebox;

import obvilor.business.ibs.IbsquerySrv;
import obvilor.domain.ibs.Ibsquery;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.MainWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.SearchWindow;
import obvilor.system.util.Util;

import java.util.List;

public class SearchMenuBar extends Menubar{
	private Menupopup queryPopup;
	/**
	 * Query string of the default saved query, written by createQueryMenu and read by onCreate; it
	 * stays null when no loaded query is flagged as default.
	 */
	String defaultQry;
	/**
	 * Page handed to screenSearch; it must be set before onCreate, or the item that uses it is
	 * never created.
	 */
	private String searchpage;
	
	public SearchMenuBar(){
		setId("searchMenuBar");
		setAutodrop(true);
		setStyle("border: 0px;");
		
	}
	
	/**
	 * createQueryMenu must run before defaultQry is checked, because that call is what sets
	 * defaultQry.
	 */
	public void onCreate() throws  Exception {
		
		Menu savedquery = new Menu("已保存查询");		
		savedquery.setImage("/images/btn_mysavedquery.gif");
		appendChild(savedquery);
		queryPopup = new Menupopup();
		savedquery.appendChild(queryPopup);		
		createQueryMenu();		
		// getFellow throws when no fellow "mainWnd" exists in this id space, and the cast assumes
		// that fellow is a RecWindow.
		RecWindow owner = (RecWindow)getFellow("mainWnd");
		if(Util.isNotNull(defaultQry)){			
			owner.setSearchString(defaultQry);
		}
		
		Menu advancesearch = new Menu("高级搜索");
		advancesearch.setImage("/images/btn_advsearch.gif");
		appendChild(advancesearch);
		Menupopup advancesearchPopup = new Menupopup();
		advancesearch.appendChild(advancesearchPopup);
		
		if(Util.isNotNull(getSearchpage())){
			Menuitem searchmore = new Menuitem();
			searchmore.setId("screenSearch");
			searchmore.setLabel("全屏字段搜索");
			searchmore.addEventListener("onClick", new MenuitemClick());
			advancesearchPopup.appendChild(searchmore);
		}
		
		Menuitem treesearch = new Menuitem();
		treesearch.setId("advanceTreeSearch");
		treesearch.setLabel("组合树查询");
		treesearch.addEventListener("onClick", new MenuitemClick());
		advancesearchPopup.appendChild(treesearch);
		
		Menuitem searchmore = new Menuitem();
		searchmore.setId("advanceSearch");
		searchmore.setLabel("高级字段搜索");
		searchmore.addEventListener("onClick", new MenuitemClick());
		advancesearchPopup.appendChild(searchmore);
	}
	
	/**
	 * Rebuilds the popup in a fixed order: the current user's private queries for the owner's app,
	 * then the public queries for that app, a separator when any public query exists, then the
	 * "show all records" and "manage saved queries" items. The user comes from the session
	 * attribute "userinfo", so a missing attribute fails at getUserid. queryPopup must already
	 * exist, so onCreate has to run first.
	 */
	public void createQueryMenu() throws Exception{
		
		RecWindow owner = (RecWindow)getFellow("mainWnd");
		Ibsusers theuser = (Ibsusers) this.getDesktop().getSession().getAttribute("userinfo");
		String app = owner.getApp();
		
		// Clearing first makes a repeat call rebuild the list instead of appending a second copy
		// of every item.
		queryPopup.getChildren().clear();
		
		IbsquerySrv srv = (IbsquerySrv) IBOSrvUtil.getSrv("ibsquery");
		List myquerylist = srv.findWithQuery("app='" + app + "' and userid='" + theuser.getUserid() + "' " +
				"and ispublic='否'");
		
		for(int i=0; i<myquerylist.size(); i++){
			Ibsquery qry = (Ibsquery)myquerylist.get(i);
			Menuitem query = new Menuitem();
			
			query.setId("mysearch" + qry.getId());
			query.setLabel(qry.getQueryname());
			query.setAttribute("ibsquery", qry);
			query.addEventListener("onClick", new MenuitemClick());
			queryPopup.appendChild(query);
			
			// Each flagged private query overwrites the previous value, so the last flagged
			// private query in the list wins.
			if(Util.getBoolean(qry.getIsdefault())){
				defaultQry = qry.getQuerystring();
			}
		}
		
		List publicquerylist = srv.findWithQuery("app='" + app + "' and ispublic='是'");
		for(int i=0; i<publicquerylist.size(); i++){
			Ibsquery qry = (Ibsquery)publicquerylist.get(i);
			Menuitem query = new Menuitem();
			
			query.setId("publicsearch" + qry.getId());
			query.setLabel(qry.getQueryname() + "[公用]");
			query.setAttribute("ibsquery", qry);
			query.addEventListener("onClick", new MenuitemClick());
			queryPopup.appendChild(query);			
			
			// Public defaults apply only when no private default was found, and the first flagged
			// public query wins. Example: private queries unflagged, public A and B both flagged,
			// so defaultQry becomes A's string.
			if(Util.getBoolean(qry.getIsdefault()) && defaultQry == null){
				defaultQry = qry.getQuerystring();
			}
		}
		
		if(publicquerylist.size() > 0){
			Menuseparator separator = new Menuseparator();
			queryPopup.appendChild(separator);
		}
		
		Menuitem query = new Menuitem();
		query.setId("searchallrecord");
		query.setLabel("显示所有记录");
		query.addEventListener("onClick", new MenuitemClick());
		queryPopup.appendChild(query);
	
		Menuitem query1 = new Menuitem();
		query1.setId("mangerMySavedSearch");
		query1.setLabel("管理保存查询");
		query1.addEventListener("onClick", new MenuitemClick());
		queryPopup.appendChild(query1);
	}
	
	/**
	 * Shared click handler for every item. Any exception from menuitemClick is shown to the user
	 * as a message box with its message, and a failure to show that box is only printed.
	 */
	public class MenuitemClick implements EventListener {

		public void onEvent(Event error) throws UiException {
			Menuitem item = (Menuitem)error.getTarget();
			try {
				menuitemClick(item);
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}			
		/**
		 * Returns true, which marks this listener as one whose event is sent at once.
		 */
		public boolean isAsap() {
		return true; }
	}
	
	/**
	 * Chooses the action from the clicked item's id. Any id that is not one of the fixed ids is
	 * treated as a saved query and read through the "ibsquery" attribute set in createQueryMenu;
	 * an item without that attribute does nothing.
	 */
	public void menuitemClick(Menuitem item) throws Exception {
		
		RecWindow owner = (RecWindow)getFellow("mainWnd");
		
		String id = item.getId();
		
		if(owner instanceof MainWindow){
			
			MainWindow rwnd = (MainWindow) owner;	
			if(id != null){
				if(id.equals("advanceSearch") || id.equals("mangerMySavedSearch")){
					// Both "advance search" and "manage saved queries" open the same searchmore
					// view.
					rwnd.searchmore();
				}
				else if(id.equals("searchallrecord")){
					rwnd.clear();					
				}else if(id.equals("advanceTreeSearch")){
					rwnd.searchByTree();
				}else if(id.equals("screenSearch")){
					rwnd.screenSearch(getSearchpage());
				}else{
					Ibsquery qry = (Ibsquery)item.getAttribute("ibsquery");
					if(qry != null){
						rwnd.setSearchString(qry.getQuerystring());
						// true is passed so the result list is reloaded with the new search
						// string.
						rwnd.getResultList(true);					
					}				
				}
			}
		}
		//否则判断是弹出式查询窗口的
		else if(owner instanceof SearchWindow){
			// Only advanceSearch, searchallrecord and saved queries act here; advanceTreeSearch,
			// screenSearch and mangerMySavedSearch reach the attribute lookup, find null and do
			// nothing.
			SearchWindow rwnd = (SearchWindow) owner;				
			if(Util.isNotNull(id)){
				if(id.equals("advanceSearch")){					
					rwnd.searchmore();

				}else if(id.equals("searchallrecord")){					
					// Clears the search string without calling search, so results only change on
					// the window's next search.
					rwnd.setSearchString("");	
				}else{
					Ibsquery qry = (Ibsquery)item.getAttribute("ibsquery");
					if(qry != null){
						rwnd.setSearchString(qry.getQuerystring());
						rwnd.search();
					}
				}
			}
		}
	}
	private class NullClick{
		/**
		 * @return the asap for this listener. Always true
		 */
		private boolean isAsap() {
		return true; }
		
		private void onEvent(Event error) throws UiException {}
	}

	public String getSearchpage() {
		return searchpage;
	}

	public void setSearchpage(String searchpage) {
		this.searchpage = searchpage;
	}
	
	
	
}
