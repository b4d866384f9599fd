/*
 * A list foot that, when sum is set, adds one footer under each list header, holding an empty bold
 * label whose id is "sumfooter_" plus that header's data field, so other code can find the label
 * by id and fill it. MulitleSelect passes an event to the owner ListWindow's mulitpleSelect,
 * finding the owner through the list's band.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listfoot;
import com.obvilor.zul.Listfooter;

import obvilor.system.ui.ListWindow;
import obvilor.system.util.Util;

import java.util.List;

public class TableListfoot extends Listfoot{

	private String sum;
	
	public void onCreate(){
		new Listfooter();
		if(Util.isNotNull(sum)){
			// Assumes the listbox is a TableList and that every header is a TableListheader.
			// Footers are added in header order, so footer i sits under header i; a header with
			// null data gets the id "sumfooter_null".
			List headerlist = ((TableList)getListbox()).getListhead().getChildren();
			
			for(int i=0; i<headerlist.size(); i++){
				String fieldname = ((TableListheader)headerlist.get(i)).getData();
				Listfooter footer = new Listfooter();
				Label sumLabel = new Label();
				sumLabel.setStyle("font-weight: bold; color: #4F7ECB");
				sumLabel.setId("sumfooter_" + fieldname);
				footer.appendChild(sumLabel);
				appendChild(footer);
			}
		}

	}

	public String getSum() {
		return sum;
	}


	public void setSum(String sum) {
		this.sum = sum;
	}
	
	private class NullClick{
		
		/**
		 * @return the asap for this listener. Always true
		 */
		private boolean isAsap() {
		return true; }
		
		private void onEvent(Event error) throws UiException {}
	}
	public class MulitleSelect implements EventListener {
		public void onEvent(Event error) throws UiException {
			TableList listbox = (TableList) getListbox();
			ListWindow mainWnd = (ListWindow) getFellow(listbox.getBand());
			try {
				mainWnd.mulitpleSelect();
			} catch (Exception e) {
				// Errors from mulitpleSelect are only printed, and the user sees nothing.
				e.printStackTrace();
			}
		}
		public boolean isAsap() {
			return true;
		}
	}
}
