/*
 * A clickable entry that opens either a link path or another system's index page. On click it
 * builds the target URL from linksrc when the link flag is set, and from systemid otherwise. It
 * opens that URL in one of three ways chosen by target: a hidden zero-size iframe that loads a
 * full-page wrapper, a modal window built from winiframe.xul, or a redirect of the current page.
 */
package obvilor.system.xui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Div;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Window;

import java.util.HashMap;

public class XMenuItemSys extends Div {
	private String label;
	private String imgsrc;
	private String systemid;
	/**
	 * Only _blank and _popup are matched; any other value, including this default, leads to a
	 * redirect.
	 */
	private String target="_this";//_popup _blank _this

	private boolean _isLink=false;
	private String linksrc;

	public void onClick() throws Exception {
		// The context path is used only by the _blank branches, which put it inside the wrapper
		// URL. For example, context /app and linksrc a.xul give /system/pagefull.html?/app/a.xul.
		String ctxpath=Executions.getCurrent().getContextPath();
		if(_isLink){
			// The target must be non-null; after setTarget(null), this equals call throws.
			if(target.equals("_blank")){
				Iframe iframe=new Iframe();
				iframe.setWidth("0px");
				iframe.setHeight("0px");
				iframe.setSrc("/system/pagefull.html?"+ctxpath+"/"+linksrc);
				// Each click appends another iframe child, and none is ever removed.
				appendChild(iframe);
			}else if(target.equals("_popup")) {
				// The popup page must define a component with id viewiframe, or getFellow fails.
				Window win=(Window) Executions.createComponents("/system/winiframe.xul", null, new HashMap());
				Iframe iframe=(Iframe)win.getFellow("viewiframe");
				iframe.setSrc("/"+linksrc);
				win.doModal();
			}else{
				Executions.sendRedirect("/"+linksrc);
			}		
			
		}else{
			// Without a system id, a non-link click does nothing.
			if(systemid==null){return;}
			if(target.equals("_blank")){
				Iframe iframe=new Iframe();
				iframe.setWidth("0px");
				iframe.setHeight("0px");
				iframe.setSrc("/system/pagefull.html?"+ctxpath+"/webui/index.xul?systemid="+systemid);
				appendChild(iframe);
			}else if(target.equals("_popup")) {
				Window win=(Window) Executions.createComponents("/system/winiframe.xul", null, new HashMap());
				Iframe iframe=(Iframe)win.getFellow("viewiframe");
				iframe.setSrc("/webui/index.xul?systemid="+systemid);
				win.doModal();
			}else{
				Executions.sendRedirect("/webui/index.xul?systemid="+systemid);
			}
		
		}
		
		

	}

	public XMenuItemSys(){
		
	}
	public XMenuItemSys(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getImgsrc() {
		return imgsrc;
	}
	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getSystemid() {
		return systemid;
	}
	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public boolean isIsLink() {
		return _isLink;
	}
	public void setIsLink(boolean _isLink) {
		this._isLink = _isLink;
	}
	public String getLinksrc() {
		return linksrc;
	}
	public void setLinksrc(String linksrc) {
		this.linksrc = linksrc;
	}
}
