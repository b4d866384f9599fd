/*
 * Shows an info line and a red warning line in a horizontal bar and empties both every seven
 * seconds. A repeating timer fires TimerClear, which calls timerClear, and timerClear finds the
 * two labels by their ids.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Hbox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Separator;
import com.obvilor.zul.Timer;

public class Messagebar extends Hbox {

	public Messagebar() {
				
		Separator sep = new Separator();
		sep.setSpacing("8px");
		appendChild(sep);
		
		Label label = new Label();
		label.setId("messagebar");
		label.setStyle("color:#316AC5;font-size:10px");
		appendChild(label);
		
		label = new Label();
		label.setId("warningbar");
		label.setStyle("color:red;font-size:10px");
		appendChild(label);
		
		// The timer repeats every 7000 ms, so any message disappears within seven seconds of being
		// set.
		Timer timer = new Timer();
		timer.setId("timer");
		timer.setDelay(7000);
		timer.setRepeats(true);
		TimerClear timerclear = new TimerClear();
		timer.addEventListener("onTimer", timerclear);
		appendChild(timer);
		
	}
	
	public void timerClear() {

		// The labels are found through getFellow, so their ids must stay unique in this ID space.
		Label lbl = (Label)getFellow("messagebar");
		lbl.setValue("");
		lbl = (Label)getFellow("warningbar");
		lbl.setValue("");
	}
	
	public class TimerClear implements EventListener{

		public void onEvent(Event event) throws UiException {
			timerClear();
		}
		
		public boolean isAsap(){
			return true;
		}
	}
}
