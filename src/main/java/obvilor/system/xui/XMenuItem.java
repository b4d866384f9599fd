/*
 * A Div menu entry storing a label, an arbitrary value, a link id and a has-child flag; it has no
 * event handling.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XMenuItem extends Div {
	private String _label;
	/**
	 * Starts false and changes only through setHaschild, not when children are added.
	 */
	private boolean _haschild=false;
	private Object _value;
	private String _linkid;
	public XMenuItem(){
		
	}
	public XMenuItem(String label) {
		_label = label;
	}
	public Object getValue() {
		return _value;
	}
	public String getLinkid() {
		return _linkid;
	}
	public void setLinkid(String _linkid) {
		this._linkid = _linkid;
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
