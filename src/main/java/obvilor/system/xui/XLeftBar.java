/*
 * Marker component type extending XulElement, with no fields or behaviour of its own.
 */
package obvilor.system.xui;

import com.obvilor.zul.impl.XulElement;

public class XLeftBar extends XulElement{

	public XLeftBar(){
		
	}
	
}
