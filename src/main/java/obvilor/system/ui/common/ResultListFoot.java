/*
 * Builds the result list's footer. It always adds a first cell labelled with the id "sumfooter_0".
 * When sum is non-empty, it adds one bold label per list header after the first, whose id is
 * "sumfooter_" plus that header's data field. The ids make each total cell reachable by its field
 * name.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listfoot;
import com.obvilor.zul.Listfooter;

import obvilor.system.util.Util;

import java.util.List;

public class ResultListFoot extends Listfoot {
	private String sum;	//汇总配置，非空时为表头的每一列生成汇总标签

	public void onCreate() {
		Listfooter sumfooter = new Listfooter();
		Label value = new Label();
		value.setStyle("font-weight: bold; color: #4F7ECB");
		value.setId("sumfooter_" + "0");
		sumfooter.appendChild(value);
		appendChild(sumfooter);
		if (Util.isNotNull(sum)) {
			ResultList list = (ResultList) getListbox();
			List headlist = list.getListhead().getChildren();
			// Starts at 1 because the first column already has the sumfooter_0 cell; every header
			// from index 1 on must be a ResultListheader or the cast fails.
			for (int i = 1; i < headlist.size(); i++) {
				ResultListheader header = (ResultListheader) headlist.get(i);
				String data = header.getData();
				sumfooter = new Listfooter();
				value = new Label();
				value.setStyle("font-weight: bold; color: #4F7ECB");
				value.setId("sumfooter_" + data);
				sumfooter.appendChild(value);
				appendChild(sumfooter);
			}
		}
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
}
