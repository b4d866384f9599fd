package obvilor.system.log;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.user.Ibsusers;
import obvilor.system.ui.RecWindow;

/**
 * Records audit entries for user actions: top navigation, module menu, window menu, report menu
 * and login. Every menu action also takes the acting user and labor record.
 */
public interface ActionLog {
    /**
     * 顶级导航栏事件处理
     * @param strMenuName
     */
    void topPersonMenuAction(Ibsusers user,Labor labor,String strMenuName);
    /**
     * 功能栏点击事件处理
     * @param strModuleTitle
     */
    void moduleMenuAction(Ibsusers user,Labor labor, Ibsapps app,String strModuleTitle,Object obj);

    /**
     * 功能窗口的top.menu操作日志(如：文件、语言 下的子菜单) 双击记录td 打开界面事件
     * @param strMenuName
     */
    void appMenuAction(Ibsusers user,Labor labor,RecWindow window,String strMenuName);
    /**
     * 报表的top.menu操作日志
     * @param strMenuName
     */
    void reportMenuAction(Ibsusers user,Labor labor,RecWindow window,String strMenuName,String strReportName);
    /**
     * 用户登录记录日志
     * @param user
     */
    void userLogin(Ibsusers user);
}
