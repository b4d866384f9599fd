/*
 * Holds a single modified flag, false until setModified changes it.
 */
package obvilor.system;

public class IBOBaseObject {
    
    public boolean isModified() {
		return isModified;
	}
	public void setModified(boolean modified) {
		this.isModified = modified;
	}
	private boolean isModified;
}
