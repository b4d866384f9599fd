/*
 * Step-by-step wizard dialog. On creation each GuideTab child gets id step1, step2 and so on in
 * order, only the first is shown, and a row of title labels stepLabel1, stepLabel2 and so on is
 * inserted before it, the first in red. step and back move the shared curIndex by one, hiding the
 * current tab, showing its neighbour and recolouring the labels: visited steps blue, current red.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Hbox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.common.GuideTab;

import java.util.List;

public class GuideWindow extends CommonDialog {
    /**
     * One-based, matching the step ids.
     */
    private int curIndex = 1;

    @Override
    public void onCreate() throws Exception {
        super.onCreate();
        List children = getChildren();

        Hbox hbox = new Hbox();

        // k counts only GuideTab children, so other children leave no gaps in the numbering.
        int k = 1;
        GuideTab first = null;

        for (int i = 0; i < children.size(); i++) {
            if (!(children.get(i) instanceof GuideTab)) {
                continue;
            }
            GuideTab tab = (GuideTab) children.get(i);

            tab.setId("step" + k);
            if (first == null) {
                first = tab;
                tab.setVisible(true);
            } else {
                tab.setVisible(false);
            }

            Label label1 = new Label();
            label1.setId("stepLabel" + k);
            label1.setValue(tab.getTitle());
            if (k == 1) {
                label1.setStyle("color: #FF0000");
            }
            hbox.appendChild(label1);

            k++;
        }

        // The label row is inserted only when at least one tab exists.
        if (first != null)
            insertBefore(hbox, first);
    }

    public void step() throws Exception {
        Groupbox curtab = (Groupbox) getFellow("step" + this.curIndex);
        if (curtab != null) {
            curtab.setVisible(false);
            Label label1 = (Label) getFellow("stepLabel" + this.curIndex);
            label1.setStyle("color: #0000FF");
        }
        // curIndex is increased even when no next tab exists, in which case a message is shown.
        this.curIndex += 1;
        curtab = (Groupbox) getFellow("step" + this.curIndex);
        if (curtab != null) {
            curtab.setVisible(true);
            Label label1 = (Label) getFellow("stepLabel" + this.curIndex);
            label1.setStyle("color: #FF0000");
        } else {
            Messagebox.show("导航页面出错，没有下一步执行的页面代码，请与系统管理员联系！");
        }
    }

    public void back() throws Exception {
        Groupbox curtab = (Groupbox) getFellow("step" + this.curIndex);
        if (curtab != null) {
            curtab.setVisible(false);
            Label label1 = (Label) getFellow("stepLabel" + this.curIndex);
            label1.setStyle("color: #0000FF");
        }
        // Mirrors step: curIndex is decreased even when no previous tab exists.
        this.curIndex -= 1;
        curtab = (Groupbox) getFellow("step" + this.curIndex);
        if (curtab != null) {
            curtab.setVisible(true);
            Label label1 = (Label) getFellow("stepLabel" + this.curIndex);
            label1.setStyle("color: #FF0000");
        } else
            Messagebox.show("导航页面出错，没有上一步执行的页面代码，请与系统管理员联系！");
    }

    private class NullClick {
        private NullClick() {
        }

        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }
}
