/*
 * A Div entry storing a label and an arbitrary value, each null unless given by the constructor or
 * the setter.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XTopItem extends Div {
	private String _label;
	private Object value;
	public XTopItem(){
		
	}
	public XTopItem(String label) {
		this._label = label;
	}
	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
}
