/*
 * Shows a read-only, paged list for the portlet passed in the window parameters, and opens linked
 * content when a row is double-clicked. onCreate takes the portlet from getParam(), turns off
 * search, export, multi-select checkboxes and default selection, and applies listwhere as the
 * query before the superclass runs. Double-clicking a row of a 数据列表 portlet opens linkpage as a
 * dialog or, failing that, the page of the registered app named by linkapp.
 */
package obvilor.system.ui.portal;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsportlets;
import obvilor.system.IBSServer;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 门户集列表窗口，双击数据列表行时打开关联页面或应用
 */



public class PortletWindow extends CommonListWindow
{
    private Ibsportlets portlet;
    private String linkpage;
    private String linkapp;
    private String listwhere;

    public void PortletWindow() {
    }

    public void onCreate()  throws Exception{
        // 得到参数
        portlet = (Ibsportlets) getParam().get("portlet");

        setEdittype("listonly");
        setSearchable(false);
        setExport(false);
        setPagenav(true);        
        setShowmultiple(false);   //在多选情况下不显示选择checkbox
        setDefselect(false);
        // listwhere is read only here, so setListwhere must be called before onCreate for it to
        // filter this list.
        setQueryString(listwhere);
        
        super.onCreate();

    }

    public void listRowDBClick(Listitem item)  throws Exception{

        if (portlet != null) {
            String portlettype = portlet.getPortlettype();
            // A portlet without a type cannot be routed, so the user is told and nothing opens.
            if (Util.isNull(portlettype)){
                 Messagebox.show("该门户集未指定类别，无法支持双击动作！");
                 return;
            }
            if (portlettype.equals("信息类")) {
   
            }
            else if (portlettype.equals("数据列表")) {
                if (Util.isNotNull(linkpage)) {
                    popupDialog(getMainObject(), linkpage);
                }
                else if (Util.isNotNull(linkapp)){
                    // linkpage wins when both are set; the app registry is queried with linkapp
                    // upper-cased, and an unknown name does nothing.
                    Ibsapps ibsapp = IBSServer.getIBSServer().getIbsappsinfo().get(linkapp.toUpperCase());
                    if (ibsapp != null) {
                        Map params = new HashMap();
                        long mainobjectid = this.getMainObjectId();
                        params.put("applink",true);
                        // The app gets applink=true and a filter built from the current main
                        // object id, e.g. "id = 42".
                        params.put("linkString","id = " + mainobjectid);
                        Window win = (Window) Executions.createComponents(ibsapp.getPage(), null, params);
                        // The window starts at the top-left corner and spans 98% of the width; its
                        // height is the desktop height minus 20, e.g. 700 gives 680px.
                        int height = getTopWindow().getDesktopHeight()-20;
                        win.setLeft("0px");
                        win.setTop("0px");
                        win.setWidth("98%");
                        win.setHeight(height+"px");
                        win.doModal();
                    }
                }
            }
        }
    }

    public Ibsportlets getPortlet() {
        return portlet;
    }
    public String getLinkapp() {
         return linkapp;
    }
     public void setLinkapp(String linkapp) {
         this.linkapp = linkapp;
     }
      public String getLinkpage() {
          return linkpage;
      }
      public void setLinkpage(String linkpage) {
          this.linkpage = linkpage;
      }

      public String getListwhere() {
          return listwhere;
      }

      public void setListwhere(String listwhere) {
          this.listwhere = listwhere;
      }

}
