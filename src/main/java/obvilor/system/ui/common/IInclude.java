/*
 * Include that stores srcpage next to the inherited src; setting srcpage loads nothing by itself.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Include;

/**
 * 延迟加载的页面包含：作为TabboxLazy中每个Tabpanel的第一个子组件，
 * srcpage为相对应用根路径的页面，选中该页签时TabboxLazy才设置src加载页面。
 */
public class IInclude extends Include {
	private String srcpage;

	public String getSrcpage() {
		return srcpage;
	}

	public void setSrcpage(String srcpage) {
		this.srcpage = srcpage;
	}
}
