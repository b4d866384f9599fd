/*
 * Element that carries one arbitrary value object, stored and returned unchanged through its
 * accessors.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

public class MiGridItem extends XulElement {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
