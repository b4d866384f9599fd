/*
 * A tab box that sets the src of the include in the selected panel once the box is composed, and
 * again on every tab selection. Both paths build the same base path from the page's request path
 * and append the include's own srcpage.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.ext.AfterCompose;
import com.obvilor.zul.Tabbox;

import obvilor.system.util.Util;

import java.util.List;

public class TabboxLazy extends Tabbox implements AfterCompose{
	public void onCreate(){
		 super.onCreate();
		 
		 

	}
	
	
	


	public void onSelect(){


		List children = this.getSelectedPanel().getChildren();
		if(children != null && children.size() > 0){
			// Assumes the panel's first child is an IInclude; any other component type makes this
			// cast throw.
			IInclude include = (IInclude)children.get(0);
			
			String requestPath = getPage().getRequestPath();
		    if (Util.isNotNull(requestPath)) {
		      // Drops the last path segment, and a trailing webui folder too: /app/webui/index.xul
		      // gives /app/webui and then /app, so a srcpage of /forms/a.xul loads
		      // /app/forms/a.xul.
		      String uri = requestPath.substring(0, requestPath.lastIndexOf("/"));
		      if(uri.endsWith("webui")){
		    	  uri = uri.substring(0, uri.indexOf("/webui"));
		      }
		      include.setSrc(uri + include.getSrcpage());
		    }
		}
		
		
	}
	
	 /**
	  * Runs once after the children are composed, giving the initially selected tab its include
	  * source before any onSelect.
	  */
	 public void afterCompose() {
		 List children = this.getSelectedPanel().getChildren();
			if(children != null && children.size() > 0){
				IInclude include = (IInclude)children.get(0);
				
				String requestPath = getPage().getRequestPath();
			    if (Util.isNotNull(requestPath)) {
			      String uri = requestPath.substring(0, requestPath.lastIndexOf("/"));
			      if(uri.endsWith("webui")){
			    	  uri = uri.substring(0, uri.indexOf("/webui"));
			      }
			      include.setSrc(uri + include.getSrcpage());
			    }
			}
	 }
	
	private class NullClick{
		
		/**
		 * @return the asap for this listener. Always true
		 */
		private boolean isAsap() {
		return true; }
		private void onEvent(Event error) throws UiException {}
	}
}
