/*
 * A clickable image that moves a paged list back to page one. When band is set it pages the named
 * ListWindow. Otherwise it pages the lookup window, or the main window if no lookup window is
 * found. Each branch stops if page one is already shown and lets the window's firstPage(1) veto
 * the move. It then flags the list for rebuild, sets page 1 and reloads results.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Image;
import com.obvilor.zul.Messagebox;

import obvilor.system.ui.ListWindow;
import obvilor.system.ui.LookupWindow;
import obvilor.system.ui.MainWindow;
import obvilor.system.util.Util;

/**
 * <p>Title: 首页按钮组件</p>
 *
 * <p>Description: 将列表控件定位到第一页</p>
 *
 */
public class Firstpage
    extends Image {
  /**
   * Id of the ListWindow fellow to page; when empty, the lookup or main window is paged instead.
   */
  private String band;

  public String getBand() {
    return band;
  }

  public void setBand(String band) {
    this.band = band;
  }

  public Firstpage() {
    this.setId("firstPage");
    this.setStyle("cursor:pointer;cursor:hand;margin-top: 5px;");
    this.setSrc("/images/menus/menu_icon_first.png");
  }

  public void onCreate() {}

  /**
   * 单击事件
   *
   * @throws Exception
   */
  public void onClick() throws Exception {
    if (Util.isNull(band)) {
      Component lookupComponent = this.getFellow("lookupWnd");
      if (lookupComponent == null) {
        MainWindow mainWindow = (MainWindow) this.getFellow("mainWnd");
        int curPage = mainWindow.getCurPage();
        int pageCount = mainWindow.getPageCount();
        // Holds for curPage 1 or less, e.g. page 1 gives 0 < 1, so the user is told the first page
        // is already shown.
        if (curPage - 1 < 1) {
          Messagebox.show("已经到达第一页");
          return;
        }
        // A false return from firstPage aborts before any paging state changes.
        if (!mainWindow.firstPage(1)) {
          return;
        }
        // Rebuild flag and page must be set before getResultList so the reload renders page one.
        mainWindow.setToBuildList(true);
        mainWindow.setCurPage(1);
        mainWindow.getResultList();
      } else {
        LookupWindow lookupWindow = (LookupWindow) lookupComponent;
        int curPage = lookupWindow.getCurPage();
        int pageCount = lookupWindow.getPageCount();
        if (curPage - 1 < 1) {
          Messagebox.show("已经到达第一页");
          return;
        }
        if (!lookupWindow.firstPage(1)) {
          return;
        }
        lookupWindow.setToBuildList(true);
        lookupWindow.setCurPage(1);
        lookupWindow.getResultList();
      }
    } else {
      ListWindow listWindow = (ListWindow) this.getFellow(band);
      // An open dialog whose content fails validation blocks paging.
      if (listWindow.dialogWnd != null && listWindow.dialogWnd.isVisible()
          && !listWindow.dialogWnd.validateDialog()) {
        return;
      }
      int curPage = listWindow.getCurPage();
      int pageCount = listWindow.getPageCount();
      if (curPage - 1 < 1) {
        Messagebox.show("已经到达第一页");
        return;
      }
      if (!listWindow.firstPage(1)) {
        return;
      }
      listWindow.setToBuildList(true);
      listWindow.setCurPage(1);
      listWindow.getResultList();
    }
  }

  private class NullClick {
    private void onEvent(Event event)
        throws UiException {}

    private boolean isAsap() {
      return true;
    }
  }
}
