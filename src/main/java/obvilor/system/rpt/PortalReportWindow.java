/*
 * Search window that runs its search right after the inherited creation setup finishes.
 */
package obvilor.system.rpt;

import obvilor.system.ui.InfWindow;
import obvilor.system.ui.SearchWindow;

public class PortalReportWindow extends SearchWindow implements InfWindow {

	public PortalReportWindow() {
	}

	@Override
	public void onCreate() throws Exception {
		super.onCreate();
		search();
	}

}
