/*
 * A Div group holding only a label. It has no no-argument constructor, so a label must always be
 * supplied when it is created.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XTopMod extends Div {
	private String _label;
	public XTopMod(String label) {
		_label = label;
	}
	public String getLabel() {
		return _label;
	}
	public void setLabel(String _label) {
		this._label = _label;
	}
}
