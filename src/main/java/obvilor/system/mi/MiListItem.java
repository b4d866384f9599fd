/*
 * List item element that keeps an arbitrary row object as its value. Its outer attributes are the
 * superclass ones plus any click-event attributes.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiListItem extends XulElement {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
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
