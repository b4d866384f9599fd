/*
 * Session-timeout window that checks the user agent. For a mobile device it hides the "pc" box,
 * shows the "mobile" box, changes its title and redirects to the mobile app index.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Vbox;
import com.obvilor.zul.Window;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class TimeoutWindow extends Window {
	/**
	 * The request is captured when the window is constructed, from the current execution.
	 */
	HttpServletRequest req = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
	public void onCreate() {
		if (isMobile(req)) {
			this.setTitle("安全会话重启");
			((Vbox) this.getFellow("pc")).setVisible(false);
			((Vbox) this.getFellow("mobile")).setVisible(true);
			Executions.getCurrent().sendRedirect("/mobile/app/index.xul");

		}
	}

	/**
	* 检测是否是移动设备访问
	* @param httpRequest 请求
	* @return true:移动设备接入,否则为false
	*/
	public boolean isMobile(ServletRequest httpRequest){
	String userAgent = null;
	if (httpRequest instanceof HttpServletRequest) {
	userAgent = ((HttpServletRequest) httpRequest).getHeader("user-agent");
	}
	if (userAgent == null){
	return false;
	} else {
	userAgent = userAgent.toLowerCase();
	}
	// Lowercasing makes the substring match case-insensitive, e.g. "iPhone" matches "iphone". A
	// missing header or a non-HTTP request counts as not mobile.
	return userAgent.indexOf("iphone") >= 0 || userAgent.indexOf("android") >= 0
	|| userAgent.indexOf("ipad") >= 0 || userAgent.indexOf("windows ce") >= 0;
	}
}
