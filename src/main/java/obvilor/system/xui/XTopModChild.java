/*
 * A Div node with a label, an arbitrary value and a child flag that is computed from its real
 * children.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XTopModChild extends Div {

	private String _label;

	private boolean _haschild=false;
	private Object value;
	
	public XTopModChild(){
		
	}
	
	public XTopModChild(String label) {
		_label = label;
	}

	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
	public boolean isHaschild() {
		// Recomputed on every call from the current child count, so a value passed to setHaschild
		// is overwritten the next time this getter runs.
		_haschild=this.getChildren().size()>0;
		return _haschild;
	}
	public void setHaschild(boolean _haschild) {
		this._haschild = _haschild;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	
}
