/*
 * A plain element with no state or behaviour of its own.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiMenuBar extends XulElement{
    public MiMenuBar() {
    }
}
