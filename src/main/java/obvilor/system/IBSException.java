/*
 * UI exception that writes its message, and its cause when given, at error level to the "异常"
 * logger as soon as it is constructed.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;

import org.apache.log4j.Logger;

/**
 * 系统异常，创建时同时记录错误日志
 */
public class IBSException extends UiException {

    private static Logger log = Logger.getLogger("异常");

    public IBSException(String message) {
        super(message);
        log.error(message);
    }

    public IBSException(String message, Exception e) {
        super(message, e);
        log.error(message, e);
    }

}
