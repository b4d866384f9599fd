/*
 * Label that adds one boolean html flag, false unless set.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Label;

/**
 * 标签：html为true时，value按HTML原样显示(如关于窗口中的产品说明)。
 */
public class ILabel extends Label {
	private boolean html = false;

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}
}
