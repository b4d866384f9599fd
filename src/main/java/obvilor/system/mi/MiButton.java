/*
 * XUL element holding a label. Its rendered outer attributes are the superclass attributes
 * followed by any click-event attributes, so click handlers reach the client markup.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiButton extends XulElement {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
