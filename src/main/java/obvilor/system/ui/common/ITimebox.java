/*
 * A text field for a time of day as hour:minute:second, bound to a column of the main table.
 * Unlike ITextbox it fetches the "mainWnd" RecWindow afresh in each handler, and its menu holds
 * only actionlink items and field help. onChange runs timeFormat, then timeValidate, and notifies
 * the window only if both pass. Each failure clears the field through setIBSValue before throwing
 * WrongValueException. onBlur runs the column's validation adapter, if any, and then notifies the
 * window.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Textbox;

import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ITimebox extends Textbox {

	public void onCreate() throws Exception {
		this.colName = Util.fieldidToColname(this.getId());
		
    	// Kept in a local variable; the box stores no window reference.
    	RecWindow recWindow = (RecWindow)this.getFellow("mainWnd");
		
		// 右键插入弹出菜单
		Menupopup mPopup = new Menupopup();
		String popId = this.getId()+"Menu";
		mPopup.setId(popId);
		
		//init
		if(Util.isNotNull(this.actionlink)) {
			// Entries use the same "action:label" form as ITextbox; an entry without a colon
			// throws on menu[1].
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
			
			mPopup.appendChild(new Menuseparator());
		}
		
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
		if(this.isReadonly()) return;
		
    	RecWindow recWindow = (RecWindow)this.getFellow("mainWnd");
    	
		TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(recWindow.getMainTable());
		if(tableinfo != null){
	    	Ibstablecols field = tableinfo.getIbstablecols(this.colName);
	    	if(field != null){
	    		// Unlike ITextbox, no length check is made before the adapter runs.
	    		String validateClass = field.getClassname();
	    		if(!Util.isNull(validateClass)){
		    		Class aclass = Class.forName(validateClass);
					FieldAdapter fieldadapter = (FieldAdapter) aclass.newInstance();
					fieldadapter.setObject(recWindow, recWindow.getMainSrv(), recWindow.getMainObject());
					fieldadapter.validate(this);	    		
	    		}
	    	}
		}

		recWindow.fieldBlur(this);
	}

	/**
	 * Normalizes separators and expands a bare hour, e.g. "8" becomes "8:0:0" and "8；30；0" becomes
	 * "8:30:0". Minutes and seconds are checked only later, by timeValidate.
	 */
	public void timeFormat(){
		String value = this.getValue();
		
		if(Util.isNotNull(value)){
			// The full-width colon, the full-width semicolon and the ASCII semicolon are all
			// mapped to ":".
			String timeStr = value.replaceAll("：", ":");
			timeStr = timeStr.replaceAll("；", ":");
			timeStr = timeStr.replaceAll(";", ":");
			
			// No colon, or a colon in first place, means the whole text must be an hour; ":30"
			// fails parseInt and gets the integer message.
			if(timeStr.indexOf(":")<=0){
				try{
					int hour = Integer.parseInt(timeStr);
					if(hour<0 || hour>=24) {
						this.setIBSValue("");
						// WrongValueException is not a NumberFormatException, so it passes
						// straight through the catch below.
						throw new WrongValueException(this, "小时数值必须在0~24之内！");
					}
					
					timeStr = timeStr + ":0:0";
				}catch(NumberFormatException err){
					this.setIBSValue("");
					throw new WrongValueException(this, "数值必须是整数！");
				}				
			}
			
			// The value is written back, and the window notified, only when normalization changed
			// the text.
			if(!this.getValue().equals(timeStr)){				
				this.setIBSValue(timeStr);
			}			
		}
	}
	
	/**
	 * Requires exactly three parts of one or two characters each, with hour 0–23 and minute and
	 * second 0–59. For example, "8:5:0" passes, "8:00:000" fails the length check and "24:0:0"
	 * fails the hour check.
	 */
	public void timeValidate(){
		String value = this.getValue();
		
		if(Util.isNotNull(value)){
			// split drops trailing empty parts, so "8:30:" yields two parts and fails the count
			// check.
			String[] timeItems = value.split(":");
			if(timeItems.length!=3){
				this.setIBSValue("");
				throw new WrongValueException(this, "请使用正确的时间格式（小时:分钟:秒）！");
			}
			
			if((timeItems[0].length()>2 || timeItems[0].length()<1) ||(timeItems[1].length()>2 || timeItems[1].length()<1) ||(timeItems[2].length()>2 || timeItems[2].length()<1)){
				this.setIBSValue("");
				throw new WrongValueException(this, "请使用正确的时间格式（小时:分钟:秒）！");
			}
			
			try{
				int hour = Integer.parseInt(timeItems[0]);
				if(hour<0 || hour>=24) {
					this.setIBSValue("");
					throw new WrongValueException(this, "小时数值必须在0~24之内！");
				}
			}catch(NumberFormatException err){
				this.setIBSValue("");
				throw new WrongValueException(this, "小时数值必须是整数！");
			}
			
			try{
				int minite = Integer.parseInt(timeItems[1]);
				if(minite<0 || minite>=60){
					this.setIBSValue("");
					throw new WrongValueException(this, "分钟数值必须在0~60之内！");				
				}
			}catch(NumberFormatException err){
				this.setIBSValue("");
				throw new WrongValueException(this, "分钟数值必须是整数！");				
			}
			
			try{
				int second = Integer.parseInt(timeItems[2]);
				if(second<0 || second>=60){
					this.setIBSValue("");
					throw new WrongValueException(this, "秒数值必须在0~60之内！");				
				}
			}catch(NumberFormatException err){
				this.setIBSValue("");
				throw new WrongValueException(this, "秒数值必须是整数！");				
			}
			
	
		}
	}
	
	public void onChange() throws Exception {
    	RecWindow recWindow = (RecWindow)this.getFellow("mainWnd");
		
		// The order matters: validation sees the normalized text, and the window is notified only
		// after both steps pass.
		this.timeFormat();
		this.timeValidate();
		recWindow.fieldChange(this);
	}

	public void onChanging() throws Exception {
	}
	
	/**
	 * Same as ITextbox's version, except that the window is fetched on each call; exceptions from
	 * fieldChange are printed and not passed on.
	 */
	public void setIBSValue(String value) throws WrongValueException {
    	RecWindow recWindow = (RecWindow)this.getFellow("mainWnd");
		
		super.setValue(value);
		try {
			recWindow.fieldChange(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onFocus() throws Exception{
		// Selecting all the text lets a new time replace the old one directly.
		this.select();
	}
	

	String actionlink;	//操作串链接；分号分割
	
	String colName;	
	
	
	public String getActionlink() {
		return actionlink;
	}
	public void setActionlink(String actionlink) {
		this.actionlink = actionlink;
	}
	
	public ITimebox() {
		super();
		// Fixed 50px width, enough for a short hh:mm:ss value.
		this.setWidth("50px");
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
