/*
 * Window whose caption gets a maximize control: double-clicking the title or clicking the added
 * image both call resizeWindow(). That method stretches the window to the desktop size reported by
 * the top page's TopWindow and resizes an inner iframe to match. Errors during resizing are shown
 * in a message box instead of being thrown on.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Image;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

public class StateWindow extends Window {

	public void onCreate() {
		setClosable(true);

		Caption caption=new Caption(getTitle());
		caption.setStyle("cursor:hand");
		caption.setTooltiptext("双击标题栏最大最小化窗口" );
		caption.addEventListener("onDoubleClick",new ResizeClick());

		Image image=new Image("/images/window_max.gif");

		image.setId("wndState");
		image.addEventListener("onClick", new ResizeClick());
		image.setStyle("cursor:hand");
		image.setTooltiptext("单击最大最小化窗口");
		caption.appendChild(image);

		appendChild(caption);

	}


	/**
	 * 设置窗口最大化。
	 * @throws Exception
	 */
	public void resizeWindow() throws Exception {
		// Needs a page with id "topPage" that holds a TopWindow named "topWnd". Sizes leave a
		// 5-pixel margin, e.g. a 1280 by 800 desktop gives width "1275" and height "795".
		final TopWindow topWindow=(TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
		setLeft("0");
		setTop("0");
		setWidth(String.valueOf(topWindow.getDesktopWidth()-5));
		setHeight(String.valueOf(topWindow.getDesktopHeight()-5));

		Iframe iframe=(Iframe)StateWindow.this.getFellow("imageiframe");
		if(iframe!=null){
			// The iframe is kept 100 pixels shorter than the desktop, so an 800-pixel desktop
			// gives "700".
			iframe.setHeight(String.valueOf(topWindow.getDesktopHeight()-100));
		}
	}

	public class ResizeClick implements EventListener {
		public boolean isAsap() {
			return true;
		}


		@Override
		public void onEvent(Event event) throws UiException {
			try {
				resizeWindow();
			} catch (Exception ex) {
				try {
					Messagebox.show(ex.getMessage());
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}


	}
}
