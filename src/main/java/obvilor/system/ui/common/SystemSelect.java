/*
 * A menu item that lists every Ibssystem record as a child item; clicking one redirects the
 * browser to the index page for that system's id. With exactly one system the item hides itself
 * and builds no children. Each child item stores its Ibssystem as its value, and the click
 * listener reads that value back.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;

import obvilor.domain.ibs.Ibssystem;
import obvilor.system.IBSServer;
import obvilor.system.xui.XMenuChild;
import obvilor.system.xui.XMenuChildItem;
import obvilor.system.xui.XMenuItem;

import java.util.List;

public class SystemSelect extends XMenuItem{

	/**
	 * After onCreate, childItem refers only to the last child item created.
	 */
	XMenuChild child;
	XMenuChildItem childItem;
	
	public void onCreate() throws Exception {
		List systems = IBSServer.getIBSServer().getBaseDao().findAll(Ibssystem.class);
		// With zero systems the else branch runs, so the item is shown with an empty child menu.
		if(systems.size() == 1){
			this.setVisible(false);
		}else{
			this.setVisible(true);
			
			child = new XMenuChild();
			this.appendChild(child);
			
			for(int i=0; i<systems.size(); i++){
				Ibssystem system = (Ibssystem)systems.get(i);
				childItem = new XMenuChildItem(system.getSysname());
				
				child.appendChild(childItem);
				childItem.setValue(system);
				
				childItem.addEventListener("onClick", new ChildItemClick());
			}
		}
	}
	
	public void childItemClick(Ibssystem system){
		// Example: a system id of 3 redirects to /webui/index.xul?systemid=3.
		Executions.sendRedirect("/webui/index.xul?systemid=" + system.getSystemid());
	}
	
	public class ChildItemClick implements EventListener{

		public boolean isAsap() {
			return true;
		}

		public void onEvent(Event event) {
			XMenuChildItem item = (XMenuChildItem)event.getTarget();
			Ibssystem system = (Ibssystem)item.getValue();
			
			childItemClick(system);
		}
		
	}
}
