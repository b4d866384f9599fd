/*
 * Handles the password prompt for workflow sending. Confirm encodes the typed value and compares
 * it with the user's stored password, while cancel and closing both end with isOK false.
 */
package obvilor.ui.user;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.domain.user.Ibsusers;
import obvilor.system.util.EncryptString;

/**
 * 发送工作流前的密码确认(/user/needpass.xul)：流程任务要求needpass为"是"时以模式窗口打开，
 * 参数mainObject为当前用户。输入的密码与用户的登录密码相符时isOK为true并关闭窗口，
 * 取消或关闭窗口时isOK为false。
 */
public class NeedPassDialog extends Window {
	/**
	 * Public so the opener can read the outcome after the modal window has closed; it becomes true
	 * only in the success branch of confirm.
	 */
	public boolean isOK = false;
	private Ibsusers user;

	public NeedPassDialog() {
		super();
		setId("needpassWnd");
		setClosable(true);
		user = (Ibsusers) Executions.getCurrent().getArg().get("mainObject");
	}

	public void confirm() throws Exception {
		Textbox passwordBox = (Textbox) getFellow("password");
		String password = passwordBox.getValue() == null ? "" : passwordBox.getValue();
		// A missing user is treated as a wrong password rather than causing an exception.
		if (user != null && EncryptString.Encode(password).equals(user.getPassword())) {
			isOK = true;
			detach();
		} else {
			// The box is cleared on failure so the next attempt starts empty, and the window stays
			// open.
			passwordBox.setValue("");
			Messagebox.show("密码输入错误，请重新输入密码！");
		}
	}

	public void cancel() {
		isOK = false;
		detach();
	}

	/**
	 * Closing by the window's close control goes through cancel, so isOK is set to false there as
	 * well.
	 */
	public void onClose() {
		cancel();
	}
}
