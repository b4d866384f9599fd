/*
 * Answers the framework's per-session locale request with the JVM default locale, ignoring the
 * session, so every user gets the same locale.
 */
package obvilor.system;

import com.obvilor.zk.ui.Session;

import java.util.Locale;

/**
 * 自定义的区域设置提供者，始终返回系统默认区域
 */
public class LocaleProvider implements com.obvilor.zk.ui.sys.LocaleProvider {
  public LocaleProvider() {
  }
  public java.util.Locale getLocale(Session session) {
    return Locale.getDefault();
  }
}
