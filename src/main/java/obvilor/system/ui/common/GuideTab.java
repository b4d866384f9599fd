/*
 * A group box that builds its caption on creation from the title property, so title must be set
 * beforehand.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Caption;
import com.obvilor.zul.Groupbox;

public class GuideTab extends Groupbox {

	/**
	 * 面板标题
	 */
	private String title;
	
	public void onCreate() {
		Caption caption = new Caption();
		caption.setLabel(getTitle());
		appendChild(caption);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
