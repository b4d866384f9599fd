/*
 * A textbox bound to one column of the main window's table: it converts typed input to that
 * column's data type and reports each change to the window. When empty and unfocused, it shows a
 * red italic tip text that is cleared again on focus.
 */
package obvilor.system.mi.common;

import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zul.Textbox;

import obvilor.system.IBSServer;
import obvilor.system.mi.MiMainWindow;
import obvilor.system.util.Util;

public class MTextbox extends Textbox {
	MiMainWindow miWnd;
	String colName;
	String inputTip;

	static String orginStyle = "font-style: normal;color: #000000";
	static String inputStyle = "font-style: italic;color: #FF0000";

	public void onCreate() throws Exception {
		// onChange and setIBSValue dereference miWnd and colName, so this must run first.
		miWnd = (MiMainWindow) getFellow("mainWnd");
		colName=Util.fieldidToColname(getId());
	}

	public void onBlur() throws Exception {		
		showInputTip();
	}

	//获得焦点时清除提示文字，提示文字不作为输入值
	public void onFocus() throws Exception {
		if (Util.isNotNull(inputTip) && getText().equals(inputTip)) {
			setStyle(getStyle() + ";" + orginStyle);
			setText("");
		}
	}

	public void onChange() throws Exception {
		setValue(Util.toIBSType(IBSServer.getIBSServer().getTableInfo(
				miWnd.getMainTable()).getIbstablecols(colName).getIbsdatatype(), getValue()));
		miWnd.fieldChange(this);
	}
	public void onChanging() throws Exception {
	}

	public void setIBSValue(String v) throws WrongValueException {
		super.setValue(v);
		try {
			miWnd.fieldChange(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showInputTip() {
		if (Util.isNotNull(inputTip) && getText().equals("")) {
			// Styles are appended, so the later font-style and color override earlier ones; the
			// style string grows with every call.
			setStyle(getStyle() + ";" + inputStyle);
			setText(inputTip);
		} else {
			setStyle(getStyle() + ";" + orginStyle);
		}
	}

	public String getInputTip() {
		return inputTip;
	}

	public void setInputTip(String inputTip) {
		this.inputTip = inputTip;
	}

}
