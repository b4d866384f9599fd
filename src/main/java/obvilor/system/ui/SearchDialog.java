/*
 * Builds a filter expression as text for the ListWindow passed in the creation argument listWnd.
 * Each add call turns the chosen column, operator and value into one condition and puts it in
 * front of the text in searchStr, joined by the chosen and/or word. confirm hands that text to the
 * list window as its search string and reloads its results.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Combobox;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.system.util.Util;

/**
 * 
 * 组合查询
 * 
 * 
 */
public class SearchDialog extends Window {
	// 关联的父ListWindow
	ListWindow listWnd;

	public SearchDialog() {
		super();
		setId("searchWnd");
		setClosable(true);
		setWidth("600px");
		setTitle("组合查询");
		// The argument is read in the constructor, so the dialog must be opened through Executions
		// with a map holding listWnd.
		listWnd = (ListWindow) Executions.getCurrent().getArg().get("listWnd");
	}

	public void onCreate() throws Exception {
		if (!Util.checkSession())
			return;

		((Textbox) this.getFellow("searchStr")).setValue(listWnd
				.getSearchString());
	}

	public ListWindow getListWindow() {
		return listWnd;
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

		if (searchfield.equals("") || compute.equals("")) {
			Messagebox.show("请选择相应的项目以便组合查询语句！");
			return;
		}
		if (fieldword.equals("") && !compute.equals("is null")
				&& !compute.equals("is not null")) {
			Messagebox.show("请填写比较值！");
			return;
		}

		// like wraps the value in % on both sides, e.g. name like '%abc%'. is null and is not null
		// take no value. Other operators compare with a quoted value, e.g. code = 'A1'.
		if (!compute.equals("is null") && !compute.equals("is not null")) {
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
			
			// New conditions go in front of the existing text, so adding a then b with and gives b
			// and a.
			String retStr = searchstring + " " + comtype + " " + resultword;
			searchfieldtbx.setValue(retStr);
		}else{
			//如果第一次添加
			searchfieldtbx.setValue(searchstring);
		}
	}

	public void confirm() throws Exception {
		// 获取查询条件，然后在回调窗口listWnd刷新结果集。
		listWnd.setSearchString(((Textbox) this.getFellow("searchStr"))
				.getValue());
		listWnd.setToGetFromDB(true);
		listWnd.setToBuildList(true);
		listWnd.getResultList();
		cancel();
	}

	public void cancel() {
		detach();
	}
	/**
	 * 关闭本窗口。
	 */
	public void onClose() {
		detach();
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
