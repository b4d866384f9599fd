/*
 * A Div carrying only a link id, which stays null until it is set.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XMenuChild extends Div {
	private String _linkid;

	public String getLinkid() {
		return _linkid;
	}
	public void setLinkid(String _linkid) {
		this._linkid = _linkid;
	}
}
