/*
 * Marker Div type with no fields or behaviour beyond the base class.
 */
package obvilor.system.xui;

import com.obvilor.zul.Div;

public class XTopBar extends Div{
	public XTopBar(){
		
	}
}
