/*
 * A Div entry storing a label, an arbitrary value, a linked menu key and a has-child flag.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XLeftItem extends Div  {
	private String _label;
	/**
	 * Defaults to false and changes only through setHaschild; appending children does not update
	 * it.
	 */
	private boolean _haschild=false;
	private Object _value;
	private String _linkMenu;
	public XLeftItem(){
		
	}
	public XLeftItem(String label) {
		_label = label;
	}
	public String getLinkMenu() {
		return _linkMenu;
	}
	public void setLinkMenu(String _linkMenu) {
		this._linkMenu = _linkMenu;
	}
	public Object getValue() {
		return _value;
	}
	public void setValue(Object _value) {
		this._value = _value;
	}
	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
	public boolean isHaschild() {
		return _haschild;
	}
	public void setHaschild(boolean _haschild) {
		this._haschild = _haschild;
	}
	
}
