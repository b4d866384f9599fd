/*
 * Menu entry element with a label; it renders the parent element's outer attributes with any
 * onClick attributes appended.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiMenuItem extends XulElement{
    private String label;


	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

    @Override
    public String getOuterAttrs() {
    // A null result leaves the parent's attributes unchanged.
    String allOnClickAttrs = getAllOnClickAttrs(false);

    String outerAttrs = super.getOuterAttrs();
    if(allOnClickAttrs==null){
        return outerAttrs;
    }else{
        StringBuffer sb = new StringBuffer(80).append(outerAttrs);
        if(allOnClickAttrs!=null) sb.append(allOnClickAttrs);
        return sb.toString();
    }
}
}
