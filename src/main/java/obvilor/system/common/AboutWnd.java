/*
 * Builds a closable about dialog with three tabs (version, licensing and product information),
 * filled from the server singleton's license table, global settings and product data, plus the
 * logged-in user. The constructor only sets window properties. All content is created in onCreate,
 * so the dialog is empty until that runs. Tabs are matched to tab panels by the order they are
 * appended, and each panel holds one 700px group box. A confirm button below the tab box closes
 * the window through the inner listener.
 */
package obvilor.system.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Button;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Div;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Tab;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Tabpanel;
import com.obvilor.zul.Tabpanels;
import com.obvilor.zul.Tabs;
import com.obvilor.zul.Vbox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBSServer;
import obvilor.system.ui.common.ILabel;
import obvilor.system.util.Util;

import java.util.HashMap;

public class AboutWnd extends Window {
	
	public AboutWnd(){
		setId("aboutWnd");
		setBorder("normal");
		setWidth("750px");
		setClosable(true);
		setTitle("关于软件");
	}
	
	public void onCreate() throws Exception{
		IBSServer ibsServer = IBSServer.getIBSServer();
		
		HashMap licTable = ibsServer.getLicenseTable();
		Ibsusers user = Util.getUserInfo();
		Ibsglobal ibsproduct = (Ibsglobal)ibsServer.getIbsglobalinfo().get("系统名称");
		
		String prod= "";
		if(ibsproduct != null){
			prod = ibsproduct.getIbsvalue();
		}
		
		Tabbox tbox = new Tabbox();
		appendChild(tbox);
		
		Tabs tabs = new Tabs();
		tbox.appendChild(tabs);
		
		Tab tab1 = new Tab("软件版本");
		tab1.setWidth("90px");
		tabs.appendChild(tab1);
		
		Tab tab2 = new Tab("软件授权");
		tab2.setWidth("90px");
		tabs.appendChild(tab2);
		
		Tab tab3 = new Tab("关于产品");
		tab3.setWidth("90px");
		tabs.appendChild(tab3);
		
		Tabpanels tabps = new Tabpanels();
		tbox.appendChild(tabps);
		
		Tabpanel tabp1 = new Tabpanel();
		tabps.appendChild(tabp1);
		
		Tabpanel tabp2 = new Tabpanel();
		tabps.appendChild(tabp2);
		
		Tabpanel tabp3 = new Tabpanel();
		tabps.appendChild(tabp3);
		
		Groupbox versionbox = new Groupbox();
		versionbox.setWidth("700px");
		Caption cap1 = new Caption("版本信息");
		versionbox.appendChild(cap1);
		
		Vbox vbox1 = new Vbox();
		// A missing license entry shows as an empty string rather than "null". Description and
		// version are joined with no separator, so description "X" and version "5" give "产品版本：X5".
		Label versionLabel = new Label("产品版本：" + (licTable.get("productDesc") == null ? "" : licTable.get("productDesc")) + 
								(licTable.get("version") == null  ? "": licTable.get("version")));
		vbox1.appendChild(versionLabel);
		
		Ibsglobal patch  = (Ibsglobal)ibsServer.getIbsglobalinfo().get("数据库版本号");
		Label patchlab1 = new Label("补丁版本：" + patch.getIbsvalue());
		vbox1.appendChild(patchlab1);
		
		Label dbname = new Label("数据库："+licTable.get("DatabaseProductName"));
		vbox1.appendChild(dbname);
		
		String dburl = (String)licTable.get("DatabaseURL");
		// Long database URLs are cut down: a 130-character URL shows its first 100 characters
		// followed by "...".
		if(dburl.length() > 100){
			dburl = dburl.substring(0,100)+"...";
		}
		
		Label dburl1 = new Label("数据库URL："+ dburl);
		vbox1.appendChild(dburl1);
		
		Label dbversion = new Label("数据库版本："+licTable.get("DatabaseProductVersion"));
		vbox1.appendChild(dbversion);
		
		Label userinfo = new Label("当前登录ID："+user.getUserid()+"      登录用户："+user.getLoginid());
		vbox1.appendChild(userinfo);
		
		versionbox.appendChild(vbox1);
		
		tabp1.appendChild(versionbox);
		
		Groupbox licensebox = new Groupbox();
		licensebox.setWidth("700px");
		Caption cap2= new Caption("软件授权");
		licensebox.appendChild(cap2);
		
		Vbox vbox2 = new Vbox();
		String mode = ibsServer.getProductMode();
		
		Label mlabel = new Label("授权模式："+mode);
		vbox2.appendChild(mlabel);
		
		Label pulabel = new Label("授权客户名称："+ibsServer.getProductUser());
		vbox2.appendChild(pulabel);
		
		// A missing IP shows "无" (none), and a missing licDate on the next label shows "无限制"
		// (unlimited).
		Label ip = new Label("授权服务器IP：" + (licTable.get("ip") == null?"无":licTable.get("ip")));
		vbox2.appendChild(ip);
		
		Label timelimite = new Label("授权时间限制："+ (licTable.get("licDate") == null ? "无限制" : licTable.get("licDate")));
		vbox2.appendChild(timelimite);
		
		// The user-count row is added only for a positive limit, so a limit of 0 or below leaves
		// it out.
		if(ibsServer.getLimit() > 0){
			Label limit = new Label("授权用户数："+ ibsServer.getLimit());
			vbox2.appendChild(limit);
		}
		
		licensebox.appendChild(vbox2);
		
		tabp2.appendChild(licensebox);
		
		Groupbox aboutbox = new Groupbox();
		aboutbox.setWidth("700px");
		Caption cap3 = new Caption("关于本产品");
		aboutbox.appendChild(cap3);
		
		// The product text is shown as HTML on a white background only when the "aboutprod"
		// setting exists. Otherwise an empty label is still appended, so the third tab keeps its
		// group box.
		Ibsglobal aboutln = (Ibsglobal)ibsServer.getIbsglobalinfo().get("aboutprod");
		ILabel lbl = new ILabel();
		if(aboutln != null){
			lbl.setHtml(true);
			lbl.setValue(aboutln.getIbsvalue());
			lbl.setStyle("background-color: #FFFFFF");
		}
		aboutbox.appendChild(lbl);
		
		tabp3.appendChild(aboutbox);
		
		Div div = new Div();
		div.setAlign("center");
		Button confirm = new Button();
		confirm.setLabel("确  定");
		
		// A click on the confirm button reaches Confrim, which calls this window's onClose.
		confirm.addEventListener("onClick", new Confrim());
		
		div.appendChild(confirm);
		appendChild(div);
	}
	
	/**
	 * Closes the dialog on a button click. Any exception from onClose is printed as a stack trace
	 * and not rethrown to the UI.
	 */
	private class Confrim implements EventListener{

		public boolean isAsap() {
			return true;
		}

		public void onEvent(Event event) throws UiException {
			try {
				onClose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
