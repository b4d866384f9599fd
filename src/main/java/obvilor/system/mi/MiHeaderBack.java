/*
 * Element holding a back-button label fixed at construction; there is no setter, so the label
 * never changes.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

/**
 * 移动端页头的返回按钮，由MiHeader在创建时加入。
 */
public class MiHeaderBack extends XulElement {
    private String label;

    public MiHeaderBack(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
