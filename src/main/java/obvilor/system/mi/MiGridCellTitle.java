/*
 * Grid cell title element built empty, around a new Label from the given text, or around an
 * existing Label. Its rendered outer attributes gain any click-event attributes.
 */
package obvilor.system.mi;

import com.obvilor.zul.Label;
import com.obvilor.zul.impl.XulElement;

public class MiGridCellTitle extends XulElement {
    public MiGridCellTitle() {
    }

    public MiGridCellTitle(String sn) {
        this.appendChild(new Label(sn));
    }

    public MiGridCellTitle(Label sn) {
        this.appendChild(sn);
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
