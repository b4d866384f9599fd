/*
 * Element whose constructor wraps the given title text in a single Label child.
 */
package obvilor.system.mi;

import com.obvilor.zul.Label;
import com.obvilor.zul.impl.XulElement;

/**
 * 移动端页头的标题，由MiHeader在创建时加入。
 */
public class MiHeaderTitle extends XulElement {
    public MiHeaderTitle(String title) {
        this.appendChild(new Label(title));
    }
}
