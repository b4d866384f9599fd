/*
 * Adapter that renders a 60px thumbnail of a record's first listed attachment. execute takes the
 * owner table from the bean's uppercased simple class name and the owner id from its id property.
 * It counts matching Document rows and, if any exist, loads them. If the first row's file exists
 * under the document library root and loads as an image, that image fills the component and a
 * double-click listener is added. The component is returned in every case, left empty when nothing
 * matches. A double-click opens the stored file in a modal window's iframe.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.doclib.Document;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PreClassAttachImage implements PreClassAdapter{
	@Override
	public Component execute(Window listbox, Object bean, String report, String action ) throws Exception {
	  	com.obvilor.zul.Image img = new com.obvilor.zul.Image();
    	// Example: a bean of class Order gives the owner table "ORDER".
    	String ownertable = bean.getClass().getSimpleName().toUpperCase();
    	Long ownerid = (Long)Util.getValueFromObject(bean,"id");		
    	
    	// Matches rows for this owner that are flagged for list display and whose library is the
    	// attachment library, under its Chinese name or "ATTACHMENT" in any case.
    	String queryStr = "ownertable='" + ownertable + "' and ownerid=" + ownerid
    						+ " and inlistshow='是'" 
    						+" and (libnum='附件' or upper(libnum)='ATTACHMENT')";
    	
    	// Counting first means findWithQuery only runs when at least one row matches.
    	int count = IBOSrvUtil.getBaseDao().selectCountByWhere(Document.class,queryStr);
    	
    	if (count > 0){
    		List l = IBOSrvUtil.getBaseDao().findWithQuery(Document.class,queryStr);
    		if (l.size() > 0){
    			Document doc = ((Document) l.get(0));
    		   	String urlbase = IBSServer.getIBSServer().getDoclibroot();
    		   	// The file path is the library root, the document's urlpath and its attachname,
    		   	// joined by "/".
    		   	String path = urlbase + "/" + doc.getUrlpath() + "/" + doc.getAttachname();
    		   	File file = new File(path);
    		   	 // A missing path or a directory leaves img empty.
    		   	 if (file.isFile() && file.exists()) {
    	    			com.obvilor.image.AImage aImage = new com.obvilor.image.AImage(file);
    	    			// Content, size and listener are set only when the loaded AImage is also
    	    			// an Image.
    	    			if( aImage instanceof com.obvilor.image.Image ){
    	    				img.addEventListener("onDoubleClick",new ViewImage());
    	    				// The path is stored on the component, so the double-click listener
    	    				// can reopen the file without the bean.
    	    				img.setAttribute("docid", doc.getId());
    	    				img.setAttribute("docfilepath", path);
    	    				img.setContent((com.obvilor.image.Image)aImage);
    	    				img.setWidth("60px");
    	    				img.setHeight("60px");
    	    			}
    	    		}
    	   	}
    	}		
		return img;
	}
	
	public class ViewImage implements EventListener  {
        public void onEvent(Event evt) throws UiException {
        	try {
        		String path = (String)((com.obvilor.zul.Image)evt.getTarget()).getAttribute("docfilepath");
                viewImage(path);
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
        }
        public boolean isAsap() {return true; }
    }
	
	
    /**
     * Reloads the file at click time and shows it in the "docview" iframe of the downloaddoc.xul
     * window, which must contain that fellow.
     */
    public void viewImage(String docfilepath) throws Exception {
		String fileName = docfilepath;
		com.obvilor.image.AImage aImage = new com.obvilor.image.AImage(fileName);
		if( aImage instanceof com.obvilor.image.Image ){
			Window wnd = (Window)Executions.createComponents("/doclib/common/downloaddoc.xul",null,new HashMap());
			Iframe iframe = (Iframe)wnd.getFellow("docview");
			iframe.setContent((com.obvilor.image.Image)aImage);
			wnd.doModal();
		}
    }

	
}
