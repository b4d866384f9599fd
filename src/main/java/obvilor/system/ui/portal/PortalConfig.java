/*
 * Builds a portal layout inside a window whose parent also holds a RecWindow with the id mainWnd.
 * initPortal reads that window's current Ibsportal record and loads its portlet definitions. It
 * lays them out as columns of stacked boxes or rows of side-by-side boxes and passes each
 * definition to createPortlet. createPortlet wraps a borderless Window in a Groupbox, tags it with
 * its definition under the "portlets" attribute and sizes it, while createWindlet fills it with a
 * caption toolbar and then an iframe or an included page. The inner click listeners climb from the
 * clicked icon back to that tagged window, so the open, refresh, edit and permission actions all
 * depend on the attribute and on the icon-caption-window nesting.
 */
package obvilor.system.ui.portal;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Box;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Hbox;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Vbox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsportal;
import obvilor.domain.ibs.Ibsportlets;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.common.NavTree;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;

public class PortalConfig extends Window {
    /**
     * 构造函数
     */
    public PortalConfig() {
        // 指定容器的名称
        this.setId("portalconfigWnd");
    }

    /**
     * 初始化各 portlet
     *
     * @throws Exception
     */
    public void initPortal() throws Exception {
        // The portal to show is the current record of the sibling mainWnd, so this window must sit
        // under the same parent as a RecWindow with that id.
        RecWindow mainWnd = (RecWindow) getParent().getFellow("mainWnd");
        Ibsportal mainObject = (Ibsportal) mainWnd.getMainObject();
        // A null record leaves this window empty.
        if (mainObject != null) {
            // 获取该版面的所有定义
            if (Util.getBoolean(mainObject.getRoworcol())) {
                // 以列为主定义行序号
                List list = mainWnd.getMainSrv().getBaseDao().findWithQuery(Ibsportlets.class,
                        "portal='" + String.valueOf(mainObject.getPortal()).replace("'", "''") + "'", "colpos,rowpos");
                // 记录当前行列序号
                long prevRow = -100;
                // The value -100 serves as a "nothing seen yet" marker, so the first definition
                // opens a column unless its own column position is -100.
                long prevCol = -100;
                // 创建宿主行
                Hbox hbox = new Hbox();
                // In column-major mode a single Hbox holds every column, and each new column
                // position adds one Vbox to it.
                hbox.setParent(this);
                // 生成列栏
                Vbox vbox = null;
                // Rows arrive sorted by colpos, then rowpos. For (col,row) pairs
                // (1,1),(1,2),(1,2),(2,1), the loop makes a Vbox for column 1 holding two portlets
                // and skips the repeated (1,2) because its row equals prevRow. It then opens a
                // second Vbox for column 2.
                for (int i = 0; i < list.size(); i++) {
                    // 获取当前版面定义
                    Ibsportlets ibsportlets = (Ibsportlets) list.get(i);
                    // A null position is grouped as position 1.
                    long rowpos = ibsportlets.getRowpos() == null ? 1
                            : ibsportlets.getRowpos().longValue();
                    long colpos = ibsportlets.getColpos() == null ? 1
                            : ibsportlets.getColpos().longValue();
                    if (colpos != prevCol) {
                        // 遇到了新的列
                        prevCol = colpos;
                        // Resetting prevRow makes the row comparison start over in each new
                        // column.
                        prevRow = -100;
                        vbox = new Vbox();
                        // 在行组件中生成新的列之纵向容器
                        vbox.setParent(hbox);
                        // 生成当前尚未生成的组件
                        createPortlet(ibsportlets, vbox);
                    } else {
                        // 同一位置重复的定义被忽略
                        if (rowpos != prevRow) {
                            // 遇到了新的行
                            prevRow = rowpos;
                            // 生成当前尚未生成的组件
                            createPortlet(ibsportlets, vbox);
                        }
                    }
                }
            } else {
                // 以行为主定义列序号
                List list = mainWnd.getMainSrv().getBaseDao().findWithQuery(Ibsportlets.class,
                        "portal='" + String.valueOf(mainObject.getPortal()).replace("'", "''") + "'", "rowpos,colpos");
                // 记录当前行列序号
                long prevRow = -100;
                // This branch mirrors the one above with the axes swapped: one Vbox holds an Hbox
                // for each distinct row position, and inside a row a definition is added only when
                // its column differs from the previous one.
                long prevCol = -100;
                // 创建宿主列
                Vbox vbox = new Vbox();
                vbox.setParent(this);
                // 生成行栏
                Hbox hbox = null;
                // Sorted by rowpos, then colpos. The (row,col) pairs (1,1),(1,2),(2,1) produce two
                // Hboxes, the first holding two portlets and the second holding one.
                for (int i = 0; i < list.size(); i++) {
                    // 获取当前版面定义
                    Ibsportlets ibsportlets = (Ibsportlets) list.get(i);
                    long rowpos = ibsportlets.getRowpos() == null ? 1
                            : ibsportlets.getRowpos().longValue();
                    long colpos = ibsportlets.getColpos() == null ? 1
                            : ibsportlets.getColpos().longValue();
                    if (rowpos != prevRow) {
                        // 遇到了新的行
                        prevRow = rowpos;
                        // The column marker is cleared per row, so the first entry of each row is
                        // always placed.
                        prevCol = -100;
                        hbox = new Hbox();
                        // 在列中生成新的行
                        hbox.setParent(vbox);
                        // 生成当前尚未生成的组件
                        createPortlet(ibsportlets, hbox);
                    } else {
                        // 同一位置重复的定义被忽略
                        if (colpos != prevCol) {
                            // 遇到了新的列
                            prevCol = colpos;
                            // 生成当前尚未生成的组件
                            createPortlet(ibsportlets, hbox);
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成一个版面组件
     *
     * @param ibsportlets 版面定义
     * @param box         父容器组件
     */
    public void createPortlet(Ibsportlets ibsportlets, Box box)
            throws Exception {
        // 设置列宽度
        long width = ibsportlets.getPlwidth() == null ? 100 : ibsportlets.getPlwidth().longValue();
        // 生成框架组件
        Groupbox groupbox = new Groupbox();
        // 放入框架组件
        groupbox.setParent(box);
        // 生成版面草图
        Window window = new Window();
        // The width computed just above is plwidth, read as a percentage or as pixels according to
        // ispercent. A missing plwidth means 100, which is 100 percent of the computed base or
        // 100px.
        window.setBorder("none");
        // 将版面定义与草图联系起来
        window.setAttribute("portlets", ibsportlets);
        // 将草图也放入框架组件
        window.setParent(groupbox);
        // 将草图加入内容并显示出来
        createWindlet(window, ibsportlets);
        // 设置该版面的宽度
        if (Util.getBoolean(ibsportlets.getIspercent())) {
            // Percent widths are scaled from the desktop width of topWnd on the page topPage, so
            // that page and window must exist in this desktop.
            TopWindow topWnd = (TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
            NavTree navTree = (NavTree) topWnd.getFellow("navTree");
            // When a navTree fellow is found, 180 is taken off the desktop width before scaling.
            // For a desktop of 1200 and a width of 50, this gives (1200-180)*50/100 = 510px, using
            // integer division.
            if (navTree != null) {
                int winWidth = (topWnd.getDesktopWidth() - 180) * (int) width / 100;
                window.setWidth(winWidth + "px");
            } else {
                // Otherwise 45 is removed instead. A desktop of 1200 at a width of 50 gives
                // 1155*50/100 = 577px after truncation.
                int winWidth = topWnd.getDesktopWidth() - 45;
                window.setWidth(winWidth * width / 100 + "px");
            }
        } else {
            // Widths that are not percentages are used directly as pixels.
            window.setWidth(width + "px");
        }
    }

    /**
     * 将某个portlet草图的内容生成并显示出来
     *
     * @param window
     * @param ibsportlets 门户版面定义
     * @throws Exception
     */
    public void createWindlet(Window window, Ibsportlets ibsportlets)
            throws Exception {
        // This runs both when a portlet is first built and from refreshData after the window's
        // children are cleared, so it rebuilds everything from the definition alone.
        String pltitle = ibsportlets.getPltitle();
        String pagepath = ibsportlets.getPagepath();
        String portlettype = ibsportlets.getPortlettype();
        // A missing height counts as 0, and the height is applied only to web-link portlets.
        long height = ibsportlets.getPlheight() == null ? 0 : ibsportlets.getPlheight().longValue();
        String ctrlpage = ibsportlets.getCtrlpage();
        // Without a title no caption is made, so that portlet has none of the toolbar icons or
        // their click actions.
        if (Util.isNotNull(pltitle)) {
            Caption caption = new Caption("[" + pltitle + "]"); //portlet标题
            caption.setParent(window);
            caption.setImage("/images/window_max.gif");
            caption.setStyle("cursor:hand");
            caption.setTooltiptext(pltitle);

            // Each icon becomes a child of the caption, and the caption is a child of the window;
            // the listeners rely on this two-level nesting to find the window.
            Image openImage = new Image("/images/portlet_edit.gif"); //打开记录
            openImage.addEventListener("onClick", new OpenClick());
            openImage.setStyle("cursor:hand");
            openImage.setTooltiptext("打开查看所选记录");
            openImage.setParent(caption);

            Image refreshImage = new Image("/images/portlet_refresh.gif"); //刷新数据
            refreshImage.addEventListener("onClick", new RefreshDataClick());
            refreshImage.setStyle("cursor:hand");
            refreshImage.setTooltiptext("刷新数据");
            refreshImage.setParent(caption);

            Image authImage = new Image("/images/portlet_auth.gif"); //权限管理
            authImage.addEventListener("onClick", new AuthClick());
            authImage.setStyle("cursor:hand");
            authImage.setTooltiptext("权限管理");
            authImage.setParent(caption);

            // The management icon appears only when a management page is configured, because
            // editPage opens exactly that path.
            if (Util.isNotNull(ctrlpage)) {
                Image editImage = new Image("/images/portlet_ctrlpage.gif");     //打开管理页面
                editImage.addEventListener("onClick", new EditPageClick());
                editImage.setStyle("cursor:hand");
                editImage.setTooltiptext("打开管理页面");
                editImage.setParent(caption);
            }
        }
        // The type decides the body: no type gives a notice label, the web-link type gives an
        // iframe, and any other type includes the page at pagepath.
        if (Util.isNull(portlettype)) {
            Label label = new Label();
            label.setValue("未设置类型。");
            label.setParent(window);
        } else if (portlettype.equals("网页链接")) {
            //放置Iframe组件
            Iframe iframe = new Iframe();
            iframe.setWidth("100%");
            iframe.setHeight("100%");
            iframe.setParent(window);
            // The iframe fills 100% of the window, so the window height taken from plheight fixes
            // the visible area; a missing plheight gives 0px.
            window.setHeight(height + "px");
            iframe.setSrc(pagepath);
        } else {

            // Only null is rejected here; any other path, empty or not, goes on to
            // createComponents.
            if (pagepath == null) {
                Label label = new Label();
                label.setValue("未配置页面地址。");
                label.setParent(window);
            } else {
                // The included page receives the definition as its argument named portlet.
                HashMap map = new HashMap();
                map.put("portlet", ibsportlets);
                try {
                    Component comp = Executions.createComponents(pagepath,
                            window, map);
                    window.appendChild(comp);
                } catch (Exception e) {
                    // A page that fails to load is reported inside its own portlet instead of
                    // stopping the whole portal build; the stack trace goes to standard error.
                    Label label = new Label();
                    label.setValue("门户页面[" + pagepath + "]文件不正确！");
                    label.setParent(window);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示 portlet 权限配置对话框
     *
     * @param window 哪一个portlet
     */
    public void portletAuth(Window window) throws Exception {
        // The permission dialog is created under this window's parent with an empty argument map
        // and then shown modally.
        HashMap map = new HashMap();
        Window portletAuthWnd = (Window) Executions
                .createComponents("/ibs/ibsportletauthpopup.xul",
                        getParent(), map);
        portletAuthWnd.doModal();
    }

    /**
     * 除了双击记录的操作外，还可以执行一下打开所选记录的操作
     *
     * @param window
     * @throws Exception
     */
    public void OpenDetail(Window window) throws Exception {
        Ibsportlets portlets = (Ibsportlets) window.getAttribute("portlets");
        // Index 1 relies on the caption being child 0, which holds when createWindlet added a
        // title caption first and the body after it.
        Component c = (Component) window.getChildren().get(1); //获取当前portlet内部的组件
        if (c != null) {
            // Only list-window bodies respond: the selected row is opened the same way a
            // double-click would open it, and nothing happens when no row is selected.
            if (c instanceof ListWindow) {
                ListWindow listWindow = (ListWindow) c;
                Listitem selitem = listWindow.getTablelist().getSelectedItem();
                if (selitem != null) {
                    listWindow.listRowDBClick(selitem);
                }
            }
        }
    }

    /**
     * 手工刷新portlet内容（重新执行createWindlet）
     *
     * @param window
     * @throws Exception
     */
    public void refreshData(Window window) throws Exception {
        Ibsportlets portlets = (Ibsportlets) window.getAttribute("portlets");
        // The definition survives the clear because it is stored as an attribute, not as a child;
        // clearing first keeps the caption and body from being added twice.
        window.getChildren().clear();
        createWindlet(window, portlets);
    }

    /**
     * 执行某个版面内容的管理页面
     *
     * @param window
     * @throws Exception
     */
    public void editPage(Window window) throws Exception {
        Ibsportlets portlets = (Ibsportlets) window.getAttribute("portlets");
        HashMap map = new HashMap();
        map.put("portlet", portlets);
        try {
            // The management page is created without a parent, receives the definition as its
            // portlet argument, and is shown modally.
            Window editPageWindow = (Window) Executions.createComponents(portlets.getCtrlpage(), null, map);
            editPageWindow.doModal();
        } catch (Exception e) {
            // A page that cannot be created or shown only produces a message; the portlet below is
            // still refreshed.
            Messagebox.show("管理页面[" + portlets.getCtrlpage() + "]文件配置不正确！");
        }
        //刷新数据
        refreshData(window);
    }

    /**
     * 打开所选记录
     */
    public class OpenClick implements EventListener {
        public void onEvent(Event event) throws UiException {
            try {
                // The climb goes from the icon to the caption and then to the window; moving the
                // icons out of the caption would send this cast to the wrong component.
                Window window = (Window) event.getTarget().getParent().getParent();
                OpenDetail(window);
            } catch (Exception e) {
                // Failures are shown in a message box instead of propagating. The inner catch
                // exists because Messagebox.show can throw InterruptedException.
                try {
                    Messagebox.show(e.getMessage());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;//此事件立即发生并调用 可以在不阻塞客户端的情况下采取行动
        }
    }

    /**
     * 版面重新读取数据
     */
    public class RefreshDataClick implements EventListener {
        public void onEvent(Event event) throws UiException {
            try {
                // The same icon-caption-window climb finds the portlet whose body is rebuilt.
                Window window = (Window) event.getTarget().getParent().getParent();
                refreshData(window);
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;//此事件立即发生并调用 可以在不阻塞客户端的情况下采取行动
        }
    }

    /**
     * 执行管理页面
     */
    public class EditPageClick implements EventListener {
        public void onEvent(Event event) throws UiException {
            try {
                // The window found here carries the definition whose ctrlpage is opened.
                Window window = (Window) event.getTarget().getParent().getParent();
                editPage(window);
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;//此事件立即发生并调用 可以在不阻塞客户端的情况下采取行动
        }
    }

    /**
     * 权限管理
     */
    public class AuthClick implements EventListener {
        public void onEvent(Event event) throws UiException {
            try {
                // The window found here is passed on, but the dialog itself is built under this
                // portal's parent.
                Window window = (Window) event.getTarget().getParent().getParent();
                portletAuth(window);
            } catch (Exception e) {
                try {
                    Messagebox.show(e.getMessage());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public boolean isAsap() {
            return true;//此事件立即发生并调用 可以在不阻塞客户端的情况下采取行动
        }
    }
}
