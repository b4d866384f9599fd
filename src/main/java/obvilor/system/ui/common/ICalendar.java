/*
 * A compact calendar, marked modified on creation, that shows the chosen date in a message box on
 * change.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Calendar;
import com.obvilor.zul.Messagebox;

/**
 * 日期选择组件
 */
public class ICalendar extends Calendar {
	
	public void onCreate(){
		setModified(true);
		setCompact(true);	//采用紧凑模式
	}
	
	public void onChange() throws Exception {
       Messagebox.show("目前的时间：" + getValue().toLocaleString());
       return;
    }
	
}
