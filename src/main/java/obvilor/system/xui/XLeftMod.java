/*
 * A Div group holding a label and an open flag, which starts closed and changes only through
 * setOpen.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XLeftMod extends Div {
	private String _label;
	private boolean _open=false;

	public XLeftMod(){
		
	}
	
	public XLeftMod(String label) {
		_label = label;
	}

	public boolean isOpen() {
		return _open;
	}

	public void setOpen(boolean _open) {
		this._open = _open;
	}

	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
}
