/*
 * Header element that builds its own back control and title when created.
 */
package obvilor.system.mi;

import com.obvilor.zul.impl.XulElement;

import obvilor.system.util.Util;

public class MiHeader extends XulElement {
    private String title;
    private boolean hasback = true;

    public void onCreate() {
        // Runs only when no children exist, so declared children are kept as they are. The back
        // control appears unless hasback is false, and the title only when one is set.
        if (this.getChildren().size() == 0) {
            if (hasback)
                appendChild(new MiHeaderBack("返回"));

            if (Util.isNotNull(title))
                appendChild(new MiHeaderTitle(title));
        }

    }

    public boolean isHasback() {
        return hasback;
    }

    public void setHasback(boolean hasback) {
        this.hasback = hasback;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
