/*
 * Static lookups that each fetch the IBSServer singleton through IBSServer.getIBSServer() and pass
 * the request to it. They return a service for a table name, the shared base service and DAO, or a
 * bean by name. No state is kept between calls, so every call repeats the singleton lookup.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import java.rmi.RemoteException;

/**
 * 统一取得IBOBaseDao|IBOBaseSrv|业务类的工具类，同时提供统一取得Bean服务的入口
 */
public class IBOSrvUtil {

    public static IBOBaseSrv getSrv(String tableName) {
        IBSServer ibsServer = null;
        try {
            ibsServer = IBSServer.getIBSServer();
        } catch (RemoteException e) {
            // A RemoteException from the lookup is only printed and not rethrown, so execution
            // goes on to the delegate call.
            e.printStackTrace();
        }
        return ibsServer.getSrvByTable(tableName);
    }

    public static IBOBaseSrv getBaseSrv() {
        IBSServer ibsServer = null;
        try {
            ibsServer = IBSServer.getIBSServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ibsServer.getBaseSrv();
    }

    public static IBOBaseDao getBaseDao() {
        IBSServer ibsServer = null;
        try {
            ibsServer = IBSServer.getIBSServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ibsServer.getBaseDao();
    }

    public static Object getBean(String beanName) {
        IBSServer ibsServer = null;
        try {
            ibsServer = IBSServer.getIBSServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ibsServer.getBean(beanName);
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

}
