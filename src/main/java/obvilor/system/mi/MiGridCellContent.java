/*
 * Grid cell content element that can be built empty, around a new Label made from a string, or
 * around a given Label. Its outer attributes append click-event attributes after the superclass
 * ones.
 */
package obvilor.system.mi;

import com.obvilor.zul.Label;
import com.obvilor.zul.impl.XulElement;

public class MiGridCellContent extends XulElement {
    public MiGridCellContent() {
    }

    public MiGridCellContent(String sh) {
        this.appendChild(new Label(sh));
    }
    
    public MiGridCellContent(Label sh) {
        this.appendChild(sh);
    }



    public String getOuterAttrs() {
        String evtattrs = getAllOnClickAttrs(false);
        String attrs = super.getOuterAttrs();
        if (evtattrs == null)
            return attrs;

        final StringBuffer sb = new StringBuffer(80).append(attrs);
        if (evtattrs != null)
            sb.append(evtattrs);
        return sb.toString();
    }
}
