/*
 * An icon that shows whether the record in the "mainWnd" window has any attachments, and that
 * opens the attachment manager when clicked. The constructor sets the empty icon and the click
 * listener. initData counts the record's documents in the attachment library and swaps the icon to
 * match, and attachDoc passes the readonly flag to the window.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Image;
import com.obvilor.zul.Messagebox;

import obvilor.domain.doclib.Document;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

public class Attachment extends Image {

	private boolean readonly = false;

	public Attachment() {
		super();
		setId("attachment");
		setSrc("/images/img_attach_no.gif");
		setStyle("cursor:hand");
		addEventListener("onClick", new AttachDoc());
	}

	public void initData() throws Exception {

		RecWindow mainWnd = (RecWindow) getFellow("mainWnd");
		if (mainWnd != null) {
			Long id = (Long) Util.getValueFromObject(mainWnd.getMainObject(),
					"id");
			// A record with no id shows the empty icon without querying.
			if (id != null) {
				int doccount = mainWnd
						.getMainSrv()
						.getBaseDao()
						.selectCountByWhere(
								Document.class,
								"ownertable='"
										+ mainWnd.getMainTable()
										+ "' and ownerid="
										+ id
										+ " and (libnum='附件' or upper(libnum)='ATTACHMENT')");
				// Any count above zero shows the filled icon; documents of every type are counted,
				// not only images.
				if (doccount > 0) {
					setSrc("/images/img_attach.gif");
				} else {
					setSrc("/images/img_attach_no.gif");
				}
			} else {
				setSrc("/images/img_attach_no.gif");
			}
		}
	}

	public void attachDoc() throws Exception {

		RecWindow mainWnd = (RecWindow) getFellow("mainWnd");
		mainWnd.attachDoc(isReadonly());
	}

	/**
	 * Click handler that opens the manager and shows any failure in a message box.
	 */
	public class AttachDoc implements EventListener {

		public void onEvent(Event event) throws UiException {
			try {
				attachDoc();
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}

	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
}
