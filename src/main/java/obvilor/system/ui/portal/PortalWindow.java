/*
 * Lays out a portal that the caller supplies. initPortal first sizes this window from the top
 * window's desktop width, then loads the portal's portlet definitions and groups them into columns
 * or rows of boxes. Each definition is built by createPortlet and filled by createWindlet. The
 * width from initWidth is kept in portalWidth and reused by every percent-sized portlet, so
 * initWidth must run before createPortlet. Each portlet window carries its definition under the
 * "portlets" attribute, and the nested click listeners climb from a caption icon back to that
 * window to open, refresh, edit or manage permissions for it.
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
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.util.Util;
import obvilor.system.xui.XTopWindow;

import java.util.HashMap;
import java.util.List;

/**
 * 门户容器。
 * 版面(Portal：Ibsportal)由多个部分(Ibsportlets)组成，
 * 每个部分就是一个组件(Portlet)，每个Portlet再由一个框(Window)和其内装的页面组件组成。
 */
public class PortalWindow extends Window {
    /**
     * This value is static, so it is shared by every instance; initWidth subtracts it in tree-menu
     * layouts.
     */
    private static int leftBarWidth = 180;//默认左功能条宽度
    /**
     * Set by initWidth and read by createPortlet for percentage widths; it stays 0 until initWidth
     * runs.
     */
    private int portalWidth;              //门户宽度
    /**
     * initPortal overwrites this with the number of definitions loaded, duplicates included, and
     * uses it as the loop bound.
     */
    private int portaletCount = 1;        //同级部件个数，默认为1

    /**
     * Nothing is built on creation; the portal appears only after a caller invokes initPortal.
     */
    public void onCreate() {
    }

    /**
     * 初始化各 portlet
     *
     * @param ibsportal 门户版面
     * @throws Exception
     */
    public void initPortal(Ibsportal ibsportal) throws Exception {
        // The width is computed even for a null portal, so the window is sized but left empty.
        initWidth();
        if (ibsportal != null) {
            // 获取该版面的所有定义
            if (Util.getBoolean(ibsportal.getRoworcol())) {
                // 以列为主定义行序号
                List list = IBOSrvUtil.getBaseDao().findWithQuery(Ibsportlets.class,
                        "portal='" + String.valueOf(ibsportal.getPortal()).replace("'", "''") + "'", "colpos,rowpos");
                // 记录当前行列序号
                long prevRow = -100;
                // -100 marks "no column yet", so the first definition opens a column unless its
                // column position is -100.
                long prevCol = -100;
                // 创建宿主行
                Hbox hbox = new Hbox();
                // The host row takes the full portal width, and the columns inside it share that
                // width.
                hbox.setWidth(this.portalWidth + "px");
                hbox.setParent(this);
                // 生成列栏
                Vbox vbox = null;
                portaletCount = list.size();
                // Sorted by colpos, then rowpos. The pairs (col 1,row 1),(col 1,row 2),(col 1,row
                // 2),(col 2,row 1) yield one Vbox with two portlets and a second Vbox with one;
                // the repeat is skipped because its row equals prevRow.
                for (int i = 0; i < portaletCount; i++) {
                    // 获取当前版面定义
                    Ibsportlets ibsportlets = (Ibsportlets) list.get(i);
                    // Null positions are grouped as 1.
                    long rowpos = ibsportlets.getRowpos() == null ? 1 : ibsportlets.getRowpos().longValue();
                    long colpos = ibsportlets.getColpos() == null ? 1 : ibsportlets.getColpos().longValue();
                    if (colpos != prevCol) {
                        // 遇到了新的列
                        prevCol = colpos;
                        // The row marker is cleared for every new column, so row comparison
                        // restarts there.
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
                List list = IBOSrvUtil.getBaseDao().findWithQuery(Ibsportlets.class,
                        "portal='" + String.valueOf(ibsportal.getPortal()).replace("'", "''") + "'", "rowpos,colpos");
                // 记录当前行列序号
                long prevRow = -100;
                long prevCol = -100;
                // 创建宿主列
                Vbox vbox = new Vbox();
                // Row-major mode: one Vbox stacks an Hbox for each distinct row position, and
                // within a row a definition is added only when its column differs from the
                // previous one.
                vbox.setParent(this);
                // 生成行栏
                Hbox hbox = null;
                portaletCount = list.size();
                // Sorted by rowpos, then colpos. The (row,col) pairs (1,1),(1,2),(2,1) give a
                // first Hbox with two portlets and a second with one.
                for (int i = 0; i < portaletCount; i++) {
                    // 获取当前版面定义
                    Ibsportlets ibsportlets = (Ibsportlets) list.get(i);
                    long rowpos = ibsportlets.getRowpos() == null ? 1 : ibsportlets.getRowpos().longValue();
                    long colpos = ibsportlets.getColpos() == null ? 1 : ibsportlets.getColpos().longValue();
                    if (rowpos != prevRow) {
                        // 遇到了新的行
                        prevRow = rowpos;
                        // The column marker is cleared per row, so the first entry in each row is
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
     * 根据topPage中topWnd（TopWindow；导航树桌面或XTopWindow）的桌面宽度计算门户宽度
     */
    public void initWidth() {
        // topWnd on the page topPage must be a TopWindow, and its desktop width is the starting
        // value.
        TopWindow topWindow = (TopWindow) getDesktop().getPage("topPage").getFellow("topWnd");
        this.portalWidth = topWindow.getDesktopWidth();
        // Any TopWindow that is not an XTopWindow, or an XTopWindow using the tree menu, loses the
        // left bar plus 35: a desktop of 1200 gives 1200-180-35 = 985. An XTopWindow without a
        // tree menu loses only 20, giving 1180.
        if (!(topWindow instanceof XTopWindow) || ((XTopWindow) topWindow).isTreeNavMenu()) {
            this.portalWidth = this.portalWidth - leftBarWidth - 35;
        } else {
            this.portalWidth -= 20;
        }
        // The result also sizes this window itself, not just the portlets.
        this.setBorder("none");
        this.setWidth(this.portalWidth + "px");
    }

    /**
     * 生成一个版面组件
     *
     * @param ibsportlets 版面定义
     * @param box         父容器组件
     */
    public void createPortlet(Ibsportlets ibsportlets, Box box) throws Exception {
        // 设置列宽度
        long width = ibsportlets.getPlwidth() == null ? 400 : ibsportlets.getPlwidth().longValue();
        // 生成框架组件
        Groupbox groupbox = new Groupbox();
        // 放入框架组件
        groupbox.setParent(box);
        // 生成版面草图
        Window window = new Window();
        // The default plwidth set just above is 400, meaning 400px, or 400 percent of portalWidth
        // in percent mode.
        window.setStyle("margin:5px;");
        window.setBorder("none");
        // 将版面定义与草图联系起来
        window.setAttribute("portlets", ibsportlets);
        // 将草图也放入框架组件
        window.setParent(groupbox);
        // 将草图加入内容并显示出来
        createWindlet(window, ibsportlets);
        // 设置该版面的宽度
        if (Util.getBoolean(ibsportlets.getIspercent())) {
            // Percent widths scale the stored portal width. With portalWidth 985 and plwidth 50,
            // the result is 985*50/100 = 492px after truncation; long arithmetic keeps the product
            // from overflowing.
            window.setWidth(this.portalWidth * width / 100 + "px");
        } else {
            // Otherwise plwidth is taken as a pixel count.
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
    public void createWindlet(Window window, Ibsportlets ibsportlets) throws Exception {
        // This serves both first construction and refreshData, after the children have been
        // cleared, so the definition is its only input.
        String pltitle = ibsportlets.getPltitle();
        String pagepath = ibsportlets.getPagepath();
        String portlettype = ibsportlets.getPortlettype();
        // The height is read for every type but applied only to web-link portlets; a missing value
        // means 0.
        long height = ibsportlets.getPlheight() == null ? 0 : ibsportlets.getPlheight().longValue();
        String ctrlpage = ibsportlets.getCtrlpage();

        // With no title there is no caption, so none of the four actions can be reached for that
        // portlet.
        if (Util.isNotNull(pltitle)) {
            Caption caption = new Caption("[" + pltitle + "]"); //portlet标题
            caption.setParent(window);
            caption.setImage("/images/window_max.gif");
            caption.setStyle("cursor:hand");
            caption.setTooltiptext(pltitle);

            // Each icon is placed in the caption, and the caption in the window; this nesting is
            // what the listeners walk back through.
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

            // The management icon is added only when a management page exists to open.
            if (Util.isNotNull(ctrlpage)) {
                Image editImage = new Image("/images/portlet_ctrlpage.gif");     //打开管理页面
                editImage.addEventListener("onClick", new EditPageClick());
                editImage.setStyle("cursor:hand");
                editImage.setTooltiptext("打开管理页面");
                editImage.setParent(caption);
            }
        }
        // A missing type shows a notice, the web-link type shows an iframe, and every other type
        // includes the configured page.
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
            // The iframe is 100% of the window, so this height is what bounds it.
            window.setHeight(height + "px");
            iframe.setSrc(pagepath);
        } else {
            // Only a null path is caught here; any other value is handed to createComponents.
            if (pagepath == null) {
                Label label = new Label();
                label.setValue("未配置页面地址。");
                label.setParent(window);
            } else {
                HashMap map = new HashMap();
                // The included page gets the definition as its portlet argument.
                map.put("portlet", ibsportlets);
                try {
                    Component comp = Executions.createComponents(pagepath,
                            window, map);
                    window.appendChild(comp);
                } catch (Exception e) {
                    // A broken page is reported inside its portlet, and the rest of the portal
                    // still builds; the trace goes to standard error.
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
        // The permission dialog is built under this window's parent with an empty argument map and
        // shown modally.
        HashMap map = new HashMap();
        Window portletAuthWnd = (Window) Executions
                .createComponents("/ibs/ibsportletauthpopup.xul",
                        this.getParent(), map);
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
        // Child 0 is expected to be the title caption and child 1 the body, the order in which
        // createWindlet adds them.
        Component c = (Component) window.getChildren().get(1); //获取当前portlet内部的组件
        if (c != null) {
            // Only a ListWindow body reacts: its selected row is opened as a double-click would
            // open it, and an empty selection does nothing.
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
        // The definition is kept as an attribute, so it survives the clear; clearing first
        // prevents a second caption and body.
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
            // The management page has no parent, receives the definition as portlet, and is shown
            // modally.
            Window editPageWindow = (Window) Executions.createComponents(portlets.getCtrlpage(), null, map);
            editPageWindow.doModal();
        } catch (Exception e) {
            // A page that fails to open only shows a message, and the refresh below still runs.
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
                // The window is found by going from the icon up through the caption; the cast
                // depends on the icons staying direct children of the caption.
                Window window = (Window) event.getTarget().getParent().getParent();
                OpenDetail(window);
            } catch (Exception e) {
                // Errors are shown to the user instead of propagating. Messagebox.show can throw
                // InterruptedException, which the inner catch handles.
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
                // The window found here is the one that refreshData clears and rebuilds.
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
                // The window found here supplies the definition whose ctrlpage is opened.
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
                // The window found here is passed on, but the dialog is created under this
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
