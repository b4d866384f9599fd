/*
 * A Div group holding a label, an icon CSS class name and an open flag.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XNavMod extends Div {

	private String _label;

	/**
	 * Stays icon-file-alt until setImgclass replaces it.
	 */
	private String imgclass="icon-file-alt";

	/**
	 * Starts false, so a new module is closed.
	 */
	private boolean open;
	public XNavMod(){
		
	}
	public XNavMod(String label) {
		_label = label;
	}


	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
	public String getImgclass() {
		return imgclass;
	}
	public void setImgclass(String imgclass) {
		this.imgclass = imgclass;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}



}
