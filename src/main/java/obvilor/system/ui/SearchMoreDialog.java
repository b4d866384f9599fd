/*
 * A dialog window that builds a combined filter string clause by clause, applies or clears it on
 * the parent window, and saves it as a query template. The parent is read from the execution
 * argument "mainWnd" when the dialog is constructed. onCreate copies the parent's current filter
 * into the searchStr box, and add() grows that text. confirm and clearquery push the result back
 * to the parent and refresh it. saveToIbsquery fills a new template, and ibsquerySave stores it
 * and rebuilds the parent's query menu.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsquery;
import obvilor.domain.user.Ibsusers;
import obvilor.system.ui.common.SearchMenuBar;
import obvilor.system.util.Util;
import obvilor.ui.ibs.IbsqueryList;

/**
 * 
 * 组合查询
 * 
 * 
 */
public class SearchMoreDialog extends Window {
	// 关联的父窗口
	RecWindow recWnd;

	public SearchMoreDialog() {
		super();
		setId("searchWnd");
		setClosable(true);
		// The caller must pass the parent under "mainWnd"; every later method dereferences recWnd.
		this.recWnd = (RecWindow) Executions.getCurrent().getArg().get("mainWnd");
	}

	public void onCreate() throws Exception {
		// Without a valid session the box is left empty and the condition fields stay enabled.
		if(!Util.checkSession()) return;			
		((Textbox) this.getFellow("searchStr")).setValue(this.recWnd.getSearchString());

		//如果是查询自己设计的界面,将添加查询条件屏蔽.
		if(recWnd instanceof SearchWindow){
			((Combobox) this.getFellow("searchfield")).setDisabled(true);
			 ((Combobox) this.getFellow("compute")).setDisabled(true);
			 ((Combobox) this.getFellow("combotype")).setDisabled(true);
			 ((Textbox) this.getFellow("fieldword")).setDisabled(true);
		}
	}

	public RecWindow getMainWnd() {
		return recWnd;
	}

	
	public void add() throws Exception {

		String searchstring = new String("");
		
		String searchfield = ((Combobox) this.getFellow("searchfield"))
				.getValue();

		String compute = ((Combobox) this.getFellow("compute")).getValue();
		
		String fieldword = ((Textbox) this.getFellow("fieldword")).getValue();
		if(fieldword != null){
			//替换单引号.
			fieldword  = fieldword.replaceAll("'", "''");
		}

		String comtype = ((Combobox) this.getFellow("combotype")).getValue();
		
		//返回框中的值
		Textbox searchfieldtbx = ((Textbox) this.getFellow("searchStr"));
		String resultword = searchfieldtbx.getValue();

		// Both a field and an operator are required; the value may be empty only for "is null" and
		// "is not null".
		if (searchfield.equals("") || compute.equals("")) {
			Messagebox.show("请选择相应的项目以便组合查询语句！");
			return;
		}
		if (fieldword.equals("") && !compute.equals("is null")
				&& !compute.equals("is not null")) {
			Messagebox.show("请填写比较值！");
			return;
		}

		if (!compute.equals("is null") && !compute.equals("is not null")) {
			// For example, field name, operator like and value ab produce: name like '%ab%'.
			if (compute.equals("like")) {
				searchstring = searchfield + " " + compute + " '%"
						+ fieldword + "%'";
			} else {
				searchstring = searchfield + " " + compute + " '" + fieldword
						+ "'";
			}
		} else {
			searchstring = searchfield + " " + compute;
		}

		// 组合++
		if(resultword.length()>0){
			if(comtype.length()==0){
				Messagebox.show("请选择组合语句类型：or/and！");
				return;
			}
			// The new clause goes in front. With existing text age = '3' and type and, the result
			// is: name like '%ab%' and age = '3'.
			String retStr = searchstring + " " + comtype + " " + resultword;
			searchfieldtbx.setValue(retStr);
		}else{
			//如果第一次添加
			searchfieldtbx.setValue(searchstring);
		}
	}

	/**
	 * 保存到查询模版.
	 */
	public void saveToIbsquery() throws Exception{
		IbsqueryList ibsqwnd = (IbsqueryList)this.getFellow("savequeryWnd");
		// add() opens a new template record and its dialog; the tab switch shows the save page.
		ibsqwnd.add();
		((Tabbox) this.getFellow("advsearch")).setSelectedIndex(1);

		Ibsquery ibsq = ((Ibsquery)ibsqwnd.getDialogWnd().getMainObject());		
		
		Checkbox ispublictbx = ((Checkbox)this.getFellow("ispublic"));
		Checkbox isdefaulttbx = ((Checkbox)this.getFellow("isdefault"));
		
		if(ispublictbx.isChecked()){
			ibsq.setIspublic("是");
		}
		
		if(isdefaulttbx.isChecked()){
			ibsq.setIsdefault("是");
		}
		
		// The template stores whatever is currently in searchStr, including manual edits.
		ibsq.setQuerystring(((Textbox) this.getFellow("searchStr")).getText());
		
		ibsqwnd.getDialogWnd().bandData();
	}
	
	/**
	 * 保存按钮.
	 * 
	 */
	public void ibsquerySave() throws Exception{
		
		IbsqueryList ibsqwnd = (IbsqueryList)this.getFellow("savequeryWnd");
		
		// The single-default check is skipped when the list is in remove mode.
		if(ibsqwnd.objStatus != IbsqueryList.REMOVE){
			Ibsquery ibs = (Ibsquery)ibsqwnd.getMainObject();
			
			if( Util.getBoolean(ibs.getIsdefault())){
				Ibsusers userInfo =  this.recWnd.getUserInfo();
				String app = this.recWnd.getApp();
				// Counts this user's other default templates for the same app. A saved record
				// excludes itself by id, so re-saving an existing default does not conflict.
				long num = ibsqwnd.getMainSrv().getBaseDao().selectCountByWhere(Ibsquery.class, "app='"+app+"' and userid='" + userInfo.getUserid() + "' and isdefault='是'" + (ibs.getId() == null ? "" : " and id<>" + ibs.getId()));
				if(num>0){
					 Messagebox.show("已经存在一个默认查询了，请修改！");
					 return;
				}
			}
		}

		//保存
		ibsqwnd.save();
		//更新列表项目
		ibsqwnd.getResultList();
		
		SearchMenuBar searchMenuBar =  (SearchMenuBar)this.recWnd.getFellow("searchMenuBar");
		if(searchMenuBar != null){
			searchMenuBar.createQueryMenu();
		}
		
	}
	
	/**
	 * 确认按钮.
	 * 
	 */
	public void confirm() throws Exception {

		//返回前.切换个tab.
		if(recWnd instanceof MainWindow){
			Tabbox tabbox = (Tabbox) this.recWnd.getFellow("appTabbox");
			if (tabbox != null) {
				tabbox.setSelectedIndex(0);
			}	
		}

		// 获取查询条件，然后在回调窗口刷新结果集。
		this.recWnd.setSearchString(((Textbox) this.getFellow("searchStr"))
				.getValue());
		
		// Only MainWindow and SearchWindow parents are refreshed; any other RecWindow just
		// receives the new string.
		if(recWnd instanceof MainWindow){
			((MainWindow)this.recWnd).getResultList(true);
		}else if(recWnd instanceof SearchWindow){
			((SearchWindow)this.recWnd).search();
		}	
	}
	
	/**
	 * 清除查询过滤条件.
	 * 
	 */
	public void clearquery() throws Exception {

		//返回前.切换个tab.
		if(recWnd instanceof MainWindow){
			Tabbox tabbox = (Tabbox) this.recWnd.getFellow("appTabbox");
			if (tabbox != null) {
				tabbox.setSelectedIndex(0);
			}			
		}

		// 清空查询条件，然后在回调窗口刷新结果集。
		this.recWnd.setSearchString("");
		
		if(recWnd instanceof MainWindow){
			((MainWindow)this.recWnd).getResultList(true);
		}else if(recWnd instanceof SearchWindow){
			((SearchWindow)this.recWnd).search();
		}	
	}

	
	public void cancel() {
		// Cancel discards the built string, because only confirm writes it to the parent.
		onClose();
	}

	/**
	 * 关闭本窗口。
	 */
	public void onClose() {
		detach();
	}

	private class NullClick {
		/**
		 * The handler body is empty, so an event routed here has no effect; isAsap always returns
		 * true.
		 */
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
