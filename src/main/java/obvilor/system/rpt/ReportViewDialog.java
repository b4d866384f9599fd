/*
 * Window with id "reportWnd" that, when created, puts itself at the top left and sizes itself from
 * the desktop size held by "topWnd" on "topPage".
 */
package obvilor.system.rpt;

import com.obvilor.zul.Window;

import obvilor.system.ui.TopWindow;

public class ReportViewDialog extends Window{
	
	public ReportViewDialog(){
		this.setId("reportWnd");
	}
	
	public void onCreate(){
		TopWindow topWnd=(TopWindow)this.getDesktop().getPage("topPage").getFellow("topWnd");
		this.resetScreen(topWnd.getDesktopWidth(),topWnd.getDesktopHeight());
	}
	public void resetScreen(int desktopWidth,int desktopHeight){
		this.setTop("0px");
		this.setLeft("0px");
		// A 1280 by 800 desktop gives width "1274" and height "760".
		this.setWidth(String.valueOf(desktopWidth-6));
		this.setHeight(String.valueOf(desktopHeight-40));
	}

}
