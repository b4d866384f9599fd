/*
 * A checkbox that swaps the image in the fellow imagemap "wfimage_imagemap" between two renderings
 * of one workflow instance, both fetched from the WFImage path of this web application. Checking
 * adds showinfo=true to the request and unchecking leaves it out. wfinstid should be set before
 * the first check, since a null id becomes the text "null" in the URL.
 */
package obvilor.system.ui.common;

import com.obvilor.image.AImage;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Imagemap;

import java.net.URL;

public class ShowWFInfo extends Checkbox {

	private Long wfinstid;
	
	public ShowWFInfo(){
		setId("ShowWFInfo");
	}
	
	public void onCheck() throws Exception {
		Execution execution = (Execution) this.getDesktop().getExecution();
		
		// The base URL comes from the current execution's local address, server port and context
		// path, so the image is requested from this same application.
		String address = "http://" + execution.getLocalAddr() + ":" + execution.getServerPort() + execution.getContextPath();
		Imagemap image = (Imagemap)getFellow("wfimage_imagemap");
		if(isChecked()){
			URL url = new URL(address + "/WFImage?showinfo=true&wfinstid=" + getWfinstid());
			AImage p = new AImage(url);
			image.setContent(p);	
		}else{
			URL url = new URL(address + "/WFImage?wfinstid=" + getWfinstid());
			AImage p = new AImage(url);
			image.setContent(p);
		}  		
	}

	public Long getWfinstid() {
		return wfinstid;
	}

	public void setWfinstid(Long wfinstid) {
		this.wfinstid = wfinstid;
	}
}
