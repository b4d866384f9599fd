/*
 * An IMenuItem subtype used for entries nested inside a dropdown item; it clicks and behaves
 * exactly like its parent class.
 */
package obvilor.system.xui;

public class IMenuChild extends IMenuItem{
	public IMenuChild(){
		
	}
	public IMenuChild(String label) {
		super(label);
	}	
}
