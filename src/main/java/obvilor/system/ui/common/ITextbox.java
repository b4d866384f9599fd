/*
 * A text field bound to a column of the RecWindow's main table. onCreate derives the column name
 * from the id, keeps the "mainWnd" RecWindow and builds a right-click menu from the applink and
 * actionlink entries plus a field-help item. onBlur checks the text length against the column
 * length and sets recWindow.hasException to match. It then runs the column's validation adapter,
 * if one is named, and notifies the window. onChange converts the text to the column's data type
 * before notifying the window. While the window's object status is ADDED, an empty field shows the
 * input tip in red italics, and onFocus removes it.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Textbox;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ITextbox extends Textbox {
	
	public void onCreate() throws Exception {
		this.colName = Util.fieldidToColname(this.getId());
		
    	recWindow = (RecWindow)this.getFellow("mainWnd");
		
		// 右键插入弹出菜单
		Menupopup mPopup = new Menupopup();
		// The popup's id is the field id plus "Menu"; setContext at the end attaches it by this id
		// after it has been added to the window.
		String popId = this.getId()+"Menu";
		mPopup.setId(popId);
		
		//applink
		if(Util.isNotNull(this.applink)) {
			// applink holds app names separated by semicolons; each name is upper-cased for the
			// lookup, and a name with no registered app adds no menu item.
			String[] tempArr = this.applink.split(";");
			for(int i=0; i<tempArr.length; i++){
				String menuname = "";
				Ibsapps ibAp = (Ibsapps)IBSServer.getIBSServer().getIbsappsinfo().get(tempArr[i].toUpperCase());
				if(ibAp!=null){
					menuname = ibAp.getDescription();
				
					PMenuitem menuItem = new PMenuitem();
					menuItem.setRecWindow(recWindow);
					menuItem.setLabel(menuname);
					menuItem.setAction("applink");
					// The "applink" action receives both the field id and the app record.
					Map mapKeyL = new HashMap();
					mapKeyL.put("fieldid", this.getId());
					mapKeyL.put("app", ibAp);
					menuItem.setParam(mapKeyL);
					menuItem.setSrc("/images/menus/menu_field_applink.gif");
					mPopup.appendChild(menuItem);
				}
			}
		}

		//popup init
		if(Util.isNotNull(this.actionlink)) {
			// Each actionlink entry has the form "action:label", e.g. "print:Print" gives action
			// "print" and label "Print"; an entry without a colon makes menu[1] throw
			// ArrayIndexOutOfBoundsException.
			String[] tempArr = this.actionlink.split(";");
			for(int i=0; i<tempArr.length; i++){
				String[] menu = tempArr[i].split(":");
				
				PMenuitem menuItem = new PMenuitem();
				menuItem.setRecWindow(recWindow);
				menuItem.setLabel(menu[1]);
				menuItem.setAction(menu[0]);
				Map mapKeyL = new HashMap();
				mapKeyL.put("keyparam", this.getId());
				menuItem.setParam(mapKeyL);
				menuItem.setSrc("/images/menus/menu_field_actionlink.gif");
				mPopup.appendChild(menuItem);
			}
			
			// The separator is added only when action items exist, keeping them apart from the
			// help item.
			mPopup.appendChild(new Menuseparator());
		}
		
		// The help item is added in every case, so the popup always has at least one entry.
		PMenuitem menuItemA = new PMenuitem();
		menuItemA.setRecWindow(recWindow);
		menuItemA.setLabel("查看字段帮助");
		menuItemA.setAction("fieldattr");
		Map mapKeyL = new HashMap();
		mapKeyL.put("keyparam", this.getId());
		menuItemA.setParam(mapKeyL);
		menuItemA.setSrc("/images/menus/menu_field_attr.gif");
		mPopup.appendChild(menuItemA);
			
		recWindow.appendChild(mPopup);
		this.setContext(popId);
	}

	public void onBlur() throws Exception {
		// Read-only fields skip validation, window notification and the input tip altogether.
		if(this.isReadonly()) return;
		
		TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(recWindow.getMainTable());
		if(tableinfo != null){
	    	Ibstablecols field = tableinfo.getIbstablecols(this.colName);
	    	if(field != null){
	    		// A column length that is null or below 1 leaves dataLen at 0, which turns the
	    		// length check off.
	    		long dataLen = 0;
	    		Long len = field.getLength();
	    		if(len!=null && len>=1){
    				dataLen = len;
	    		}
	    		
	    		String dataV = this.getValue();
	    		// E.g. with a column length of 10, an 11-character entry fails here.
	    		if(dataLen>0 && dataV != null && dataV.length() > dataLen){
	    			// The flag is set before throwing and reset on any passing blur, so it always
	    			// reflects the latest length check.
	    			recWindow.hasException = true;
	            	this.focus();
	    			throw new WrongValueException(this, "信息提示：<br>输入长度超作字段允许长度!");	    			
	    		}else{
	    			recWindow.hasException = false;
	    		}
	    		
	    		// The column's class name must name a FieldAdapter with a no-argument constructor;
	    		// a new instance is made on every blur and given the window, service and main
	    		// object before validate runs.
	    		String validateClass = field.getClassname();
	    		if(!Util.isNull(validateClass)){
		    		Class aclass = Class.forName(validateClass);
					FieldAdapter fieldadapter = (FieldAdapter) aclass.newInstance();
					fieldadapter.setObject(recWindow, recWindow.getMainSrv(), recWindow.getMainObject());
					fieldadapter.validate(this);	    		
	    		}
	    	}
		}

		// Reached only when no check threw, so a failed length check skips both the notification
		// and the input tip.
		recWindow.fieldBlur(this);
		this.showInputTip();
	}

	public void onChange() throws Exception {
		TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(recWindow.getMainTable());
    	// As in onBlur, the type is only normalized when the table info and the field are found.
    	Ibstablecols field = tableinfo == null ? null : tableinfo.getIbstablecols(this.colName);
    	
		if(field != null){
			String value = this.getValue();
			String datatype = field.getIbsdatatype();
			// Util.toIBSType reformats the text for the column's data type, and the result is
			// written back before fieldChange reads it.
			String formatV = Util.toIBSType(datatype, value);
			this.setValue(formatV);
		}
		
		recWindow.fieldChange(this);
	}

	public void onChanging() throws Exception {
	}
	
	/**
	 * Sets the value from code and notifies the window with a false flag; any exception from
	 * fieldChange is printed and not passed on.
	 */
	public void setIBSValue(String value) throws WrongValueException {
		super.setValue(value);
		try {
			recWindow.fieldChange(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onFocus() throws Exception{
		int status = recWindow.getObjStatus();
		if(status == RecWindow.ADDED){
			// Only text equal to the tip is cleared, so a typed value that matches the tip exactly
			// is also removed.
			if(Util.isNotNull(this.inputTip) && this.getText().equals(this.inputTip)){
				// Styles are appended after ";" on every call, so the later declaration wins, but
				// the style string grows each time.
				this.setStyle(this.getStyle() + ";" + ITextbox.orginStyle);
				
				this.setText("");
			}
		}
	}
	
	public void showInputTip(){
		int status = recWindow.getObjStatus();
		if(status == RecWindow.ADDED){
			if(Util.isNotNull(this.inputTip) && this.getText().equals("")){
				this.setStyle(this.getStyle() + ";" + ITextbox.inputStyle);
				
				this.setText(this.inputTip);
			}else{
				this.setStyle(this.getStyle() + ";" + ITextbox.orginStyle);
			}
		}else{
			this.setStyle(this.getStyle() + ";" + ITextbox.orginStyle);
		}
	}
	
	
	/**
	 * Assigned in onCreate; every other handler depends on it.
	 */
	RecWindow recWindow;
	
	String actionlink;	//操作串链接；分号分割
	
	String applink;		//应用串链接；分号分割
	
	String colName;
	
	String inputTip;
	
	public String getActionlink() {
		return actionlink;
	}
	public void setActionlink(String actionlink) {
		this.actionlink = actionlink;
	}
	
	public String getApplink() {
		return applink;
	}
	public void setApplink(String applink) {
		this.applink = applink;
	}
	
	public String getInputTip() {
		return inputTip;
	}
	public void setInputTip(String inputTip) {
		this.inputTip = inputTip;
	}
	
	/**
	 * Normal black text, used whenever the tip is not shown.
	 */
	static String orginStyle = "font-style: normal;color: #000000";
	static String inputStyle = "font-style: italic;color: #FF0000";

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
