/*
 * Mutable holder for one object of any type, read and replaced through a plain getter and setter;
 * a new instance holds null until setObject is called.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

/**
 * 对象的包装类
 *
 */
public class IBObject {

    public IBObject() {
    }

    private Object obj;

    public void setObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return this.obj;
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

}
