/*
 * A Div node holding a label, a linked menu key and a child flag, which appendXChild turns on as
 * children are added.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XLeftChild extends Div  {
	private String _label;
	private boolean _haschild=false;
	private String _linkMenu;
	public XLeftChild(){
		
	}
	public XLeftChild(String label) {
		_label = label;
	}	
	/**
	 * Null items are ignored, so the flag only turns true once a real XLeftChildItem is appended.
	 * Removing children never clears it.
	 */
	public void appendXChild(XLeftChildItem xi){
		if(xi!=null){
			_haschild=true;
			appendChild(xi);
		}
	}

	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
	public String getLinkMenu() {
		return _linkMenu;
	}
	public void setLinkMenu(String _linkMenu) {
		this._linkMenu = _linkMenu;
	}
	public boolean isHaschild() {
		return _haschild;
	}
	public void setHaschild(boolean _haschild) {
		this._haschild = _haschild;
	}
}
