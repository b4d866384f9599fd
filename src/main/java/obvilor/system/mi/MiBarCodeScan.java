/*
 * Button component that reads its owner id and owner table from the current request's parameters.
 * It builds the server base URL from that same request, so it must be constructed while a request
 * is being served.
 */
package obvilor.system.mi;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Button;

import obvilor.system.util.Util;

import javax.servlet.http.HttpServletRequest;

public class MiBarCodeScan extends Button {
    private String srvpath;
    private Long ownerid;
    private String ownertable;

    public MiBarCodeScan() {
        Execution exec = Executions.getCurrent();
        String str = exec.getParameter("ownerid");
        // The id stays null when the parameter is absent. A non-numeric value makes Long.valueOf
        // throw NumberFormatException, which fails construction.
        if (Util.isNotNull(str)) {
            ownerid = Long.valueOf(str);
        }
        ownertable = exec.getParameter("ownertable");

        HttpServletRequest request = (HttpServletRequest) exec.getNativeRequest();
        srvpath = "http://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    public String getSrvpath() {
        return srvpath;
    }

    public void setSrvpath(String srvpath) {
        this.srvpath = srvpath;
    }

    public Long getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(Long ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwnertable() {
        return ownertable;
    }

    public void setOwnertable(String ownertable) {
        this.ownertable = ownertable;
    }
}
