/*
 * A leaf Div holding a display label and an arbitrary value object, both null unless given by the
 * constructor or the setters.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XMenuChildItem extends Div {
	private String _label;
	private Object _value;
	public XMenuChildItem(){
		
	}
	public XMenuChildItem(String label) {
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
}
