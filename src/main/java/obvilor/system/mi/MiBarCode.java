/*
 * Button component that carries a server base URL plus an owner id and owner table, which start at
 * fixed defaults and can be replaced through the setters.
 */
package obvilor.system.mi;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Button;

import javax.servlet.http.HttpServletRequest;

public class MiBarCode extends Button {
    private String srvpath;

    private Long ownerid = 1222L;
    private String ownertable = "IBSAPPS";

    public MiBarCode() {
        Execution exec = Executions.getCurrent();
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
