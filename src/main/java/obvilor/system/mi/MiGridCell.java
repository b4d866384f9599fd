/*
 * Grid cell element with a title flag, false by default. Its outer attributes append any
 * click-event attributes after the superclass ones.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiGridCell extends XulElement {
    private boolean istitle = false;

    public boolean isIstitle() {
        return istitle;
    }

    public void setIstitle(boolean istitle) {
        this.istitle = istitle;
    }

    public String getOuterAttrs() {
        String evtattrs = getAllOnClickAttrs(false);
        String attrs = super.getOuterAttrs();
        // With no click handlers, the superclass attributes are returned unchanged.
        if (evtattrs == null)
            return attrs;

        final StringBuffer sb = new StringBuffer(80).append(attrs);
        if (evtattrs != null)
            sb.append(evtattrs);
        return sb.toString();
    }
}
