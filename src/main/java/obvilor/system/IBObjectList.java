/*
 * Mutable holder that bundles a raw List with the name of its individual objects and an integer
 * status. The fields start as null, null and 0, and each is read and written only through its
 * accessor pair.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import java.util.List;

/**
 * 对象列表的包装类
 */
public class IBObjectList {

    public IBObjectList() {
    }

    private String objName; //对象列表中个体对象名
    private List objList; //对象列表
    /**
     * Its meaning is left to callers, and it is exposed as setObjStatus/getObjStatus rather than
     * under the field's own name.
     */
    private int listStatus;

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getObjName() {
        return this.objName;
    }

    public void setObjList(List objList) {
        this.objList = objList;
    }

    public List getObjList() {
        return this.objList;
    }

    public void setObjStatus(int listStatus) {
        this.listStatus = listStatus;
    }

    public int getObjStatus() {
        return this.listStatus;
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

}
