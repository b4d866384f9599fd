/*
 * Sets the label's text once, when the component is created, from the logged-in session. The
 * department that matches the laborinfo department number is passed with the format pattern to
 * Util.FormatString, and the raw pattern is shown whenever formatting throws. If the session has
 * no userinfo attribute, the request is redirected to the timeout page and no text is set.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Label;

import obvilor.domain.corp.Department;
import obvilor.domain.corp.Labor;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.util.Util;

/**
 * 用户所在单位标题栏
 * 按format格式显示当前用户所在部门，格式化失败时直接显示format。<br>
 */
public class UserLabel extends Label {
    private boolean showsite = false;   //是否显示网点名称
    /**
     * The pattern is read only inside onCreate, so setFormat must be called before creation for it
     * to take effect; it is also the fallback text when formatting fails.
     */
    private String format;              //默认显示格式

    public void onCreate() {
        Session session = getDesktop().getSession();
        Ibsusers userinfo = (Ibsusers) session.getAttribute("userinfo");
        Labor laborinfo = (Labor) session.getAttribute("laborinfo");
        // The session is judged by userinfo alone; laborinfo is only read to get the department
        // number.
        if (userinfo != null) {
            String deptnum = laborinfo.getDeptnum();
            //有部门编号时按部门格式化
            if (Util.isNotNull(deptnum)) {
                // The department is looked up by its unique deptnum value and then used as the
                // source object for formatting.
                Department department = (Department) IBOSrvUtil.getBaseDao().findUniqueBy(Department.class, "deptnum", deptnum);
                try {
                    setValue(Util.FormatString(department, format));
                } catch (Exception e) {
                    setValue(format);
                }
            } else {
                try {
                    // With no department number the pattern is formatted against no object at all,
                    // and any exception falls back to the raw pattern.
                    setValue(Util.FormatString(null, format));
                } catch (Exception e) {
                    setValue(format);
                }
            }
        } else {
            Executions.getCurrent().sendRedirect("/system/timeout.xul");
        }
    }

    //是否显示网点名称
    public boolean isShowsite() {
        return showsite;
    }

    public void setShowsite(boolean showsite) {
        this.showsite = showsite;
    }

    //格式设置
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {

        }

        private boolean isAsap() {
            return true;//此事件立即发生并调用 可以在不阻塞客户端的情况下采取行动
        }
    }
}
