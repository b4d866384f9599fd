/*
 * A Div menu node storing a label, an arbitrary value and a has-child flag.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XNavMenu extends Div {
	private String _label;
	/**
	 * Starts false and changes only through setHaschild, regardless of the node's actual children.
	 */
	private boolean haschild =false;
	private Object _value;
	public XNavMenu(){
		
	}
	public XNavMenu(String label) {
		_label = label;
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
		return haschild;
	}
	public void setHaschild(boolean haschild) {
		this.haschild = haschild;
	}


	
}
