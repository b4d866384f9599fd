/*
 * Shows a modal-style window in which the user picks one workflow process from the list passed in
 * the "wfprocessList" creation argument. onCreate adds one radio per process to "wfstartGroup",
 * with the list index as its value. confirm maps the selected radio back to its process and stores
 * it in selectedwf, while cancel and onClose store null. All three detach the window, so the
 * caller reads getSelectedwf afterwards to learn the result.
 */
package obvilor.system.workflow;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Radio;
import com.obvilor.zul.Radiogroup;
import com.obvilor.zul.Window;

import obvilor.domain.workflow.Wfprocess;

import java.util.List;

public class WFStartDialog extends Window{
	List wfprocessList;
	Wfprocess selectedwf;
	
	public WFStartDialog() {
		super();
		setId("wfstartWnd");
		setClosable(true);
		this.selectedwf = null;
		// The list is read once here. onCreate iterates it with no null check, so the argument
		// must be present.
		wfprocessList = (List)Executions.getCurrent().getArg().get("wfprocessList");
	}

	private class NullClick {
	  private void onEvent(final Event event) throws UiException {
	  }
	  private boolean isAsap() {
	    return true;
	  }
	}
	
	public void onCreate() throws Exception{
		Radiogroup wfgroup = (Radiogroup) getFellow("wfstartGroup");
		wfgroup.setOrient("vertical");
		for (int i=0; i<wfprocessList.size(); i++) {
			Wfprocess wf = (Wfprocess)wfprocessList.get(i);
			Radio radio = new Radio();
			radio.setLabel(wf.getDescription()+ "-" +wf.getWfname());
			// The value is the position in wfprocessList, e.g. the third process gets "2", which
			// confirm parses back to fetch that same entry. The list must not change in between.
			radio.setValue(String.valueOf(i));
			wfgroup.appendChild(radio);
		} 		
	}
	
	
	public void confirm() throws Exception {
		Radiogroup wfgroup = (Radiogroup) getFellow("wfstartGroup");
		
	    // A negative index means no radio is selected, so the window stays open.
	    if (wfgroup.getSelectedIndex()<0) {
	      Messagebox.show("请选择一个工作流发送！");
	      return;
	    }
	    Radio rObj = (Radio)wfgroup.getSelectedItem();
	    String sIndex = (String)rObj.getValue();
	    int index = Integer.valueOf(sIndex).intValue();
	    setSelectedwf((Wfprocess)wfprocessList.get(index));
		detach();
	}
	
	public void cancel() {
		setSelectedwf(null); 
		detach();
	}
	
	@Override
	public void onClose() {
		// Closing through the title bar counts as a cancel and leaves a null result.
		setSelectedwf(null);
		detach();
	}
	
	public Wfprocess getSelectedwf() {
		return selectedwf;
	}
	
	public void setSelectedwf(Wfprocess selectedwf) {
		this.selectedwf = selectedwf;
	}
}
