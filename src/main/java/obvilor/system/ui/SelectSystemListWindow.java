/*
 * List window that, when a row is chosen, stores the selected system's id in the session and on
 * itself and then closes, so the caller can read getSystemid() afterwards. With no selected row it
 * shows a configuration error and stays open.
 */
package obvilor.system.ui;

import com.obvilor.zul.Messagebox;

import obvilor.domain.ibs.Ibssystem;

public class SelectSystemListWindow extends CommonListWindow {
	private String systemid;

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	public void selected() throws Exception {
		Ibssystem system=(Ibssystem)getSelectObject();
		if(system!=null){
			getDesktop().getSession().setAttribute("systemid", system.getSystemid());
			this.systemid=system.getSystemid();//先设置返回值，再关闭窗口
			close();
		}else{
			Messagebox.show("页面配置错误，请联系系统管理员！");
		}

	}

}
