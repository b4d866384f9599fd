/*
 * Marker XulElement type with no fields or behaviour of its own.
 */
package obvilor.system.xui;

import com.obvilor.zul.impl.XulElement;

public class XNavBar extends XulElement{
	
	public XNavBar(){
		
	}

}
