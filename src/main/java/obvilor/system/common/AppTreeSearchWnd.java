/*
 * Saves the current search text as a named, non-public, non-default Ibsquery for the current app
 * and user. saveQuery rejects an empty name or the prompt text, and a name the same user already
 * has in the same app. Otherwise it stores the query, refreshes the search menu and puts the
 * prompt text back into the name box.
 */
package obvilor.system.common;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsquery;
import obvilor.system.ui.MainWindow;
import obvilor.system.ui.common.SearchMenuBar;


public class AppTreeSearchWnd extends Window {

  public AppTreeSearchWnd() {
    this.setId("appTreeSearch_Window");
  }

  public void saveQuery() throws Exception {

    Textbox t_queryname = (Textbox) this.getFellow("appsearchquery_textbox");
    String queryname = t_queryname.getValue();
    // The prompt text checked here is the same text the method writes back after a save, so an
    // untouched box counts as no name.
    if (queryname == null || queryname.length() <= 0 || queryname.startsWith("请输入查询名称")) {
      Messagebox.show("请输入要保存查询的名称！");
      return;
    } else {
      MainWindow winParent = (MainWindow) this.getParent().getFellow("mainWnd");
      String userid = winParent.getUserInfo().getUserid();
      // Quotes in the user-entered name are doubled so it stays a literal in the query
      String safeName = queryname.replace("'", "''");
      int count = winParent.getMainSrv().getBaseDao().selectCountByWhere(Ibsquery.class,
                                                                         "app=\'" + winParent.getApp() + "\' and userid=\'" + userid + "\' and queryname=\'" + safeName + "\'");
      if (count > 0) {
        Messagebox.show("查询名称[" + queryname + "]已经存在，请重新输入！");
        return;
      } else {
        Textbox t_searchword = (Textbox) this.getFellow("appsearchword_textbox");
        // The raw textbox content is stored, so the saved query is whatever condition the tree
        // wrote there or the user typed.
        String searchwords = t_searchword.getValue();

        Ibsquery query = new Ibsquery();
        query.setApp(winParent.getApp());
        query.setDescription(queryname);
        query.setIsdefault("否");
        query.setIspublic("否");
        query.setQueryname(queryname);
        query.setQuerystring(searchwords);
        query.setUserid(userid);
        winParent.getMainSrv().getBaseDao().saveObject(query);
        // The query menu is rebuilt so the new entry appears without reloading the window.
        SearchMenuBar searchMenuBar = (SearchMenuBar) winParent.getFellow("searchMenuBar");
        if (searchMenuBar != null) {
          searchMenuBar.createQueryMenu();
        }
        t_queryname.setValue("请输入查询名称");
        Messagebox.show("查询[" + queryname + "]已经保存！");
      }
    }
  }


}
