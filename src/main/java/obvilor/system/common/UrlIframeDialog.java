/*
 * Window registered as "urlWnd" that, once created, sizes itself from the desktop dimensions
 * reported by the "topWnd" window on page "topPage".
 */
package obvilor.system.common;

import com.obvilor.zul.Window;

import obvilor.system.ui.TopWindow;

public class UrlIframeDialog extends Window {

    public UrlIframeDialog(){
        super();
        setId("urlWnd");
    }
    
    public void onCreate(){
        TopWindow wnd=(TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
        resetScreen(wnd.getDesktopWidth(),wnd.getDesktopHeight());
    }

    /**
     * 重置屏幕大小
     * @param desktopWidth
     * @param desktopHeight
     */
    public void resetScreen(int desktopWidth, int desktopHeight) {
        
        setTop("0");
        setLeft("0");
        // Leaves 150px of width and 40px of height free, so a 1280x800 desktop gives 1130px by
        // 760px.
        setWidth(String.valueOf(desktopWidth-150)+"px");
        setHeight(String.valueOf(desktopHeight-40)+"px");
    }
}
