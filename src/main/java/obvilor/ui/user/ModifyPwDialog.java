/*
 * Handles the password-change dialog. Confirm reads three text boxes and compares the encoded old
 * value with the stored one. It then requires a non-empty new value that matches its confirmation
 * before encoding and saving it through the ibsusers service.
 */
package obvilor.ui.user;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Window;

import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOSrvUtil;
import obvilor.system.util.EncryptString;

/**
 * 修改登录密码(/user/modifypw.xul)：由桌面的“修改密码”以模式窗口打开，参数mainObject为当前用户。
 * 原密码相符且两次输入的新密码一致时，保存加密后的新密码并关闭窗口。
 */
public class ModifyPwDialog extends Window {
	private Ibsusers user;

	public ModifyPwDialog() {
		super();
		setId("modifypwWnd");
		setClosable(true);
		// The user is taken from the execution arguments at construction, so the dialog must be
		// opened with mainObject set.
		user = (Ibsusers) Executions.getCurrent().getArg().get("mainObject");
	}

	private String text(String id) {
		String v = ((Textbox) getFellow(id)).getValue();
		// A null box value becomes the empty string, so the length and equality checks in confirm
		// always work on a string.
		return v == null ? "" : v;
	}

	public void confirm() throws Exception {
		if (!EncryptString.Encode(text("oldpassword")).equals(user.getPassword())) {
			Messagebox.show("原密码输入错误！");
		} else if (text("newpassword").length() == 0 || !text("newpassword").equals(text("confirmpassword"))) {
			Messagebox.show("两次输入的新密码不一致！");
		} else {
			user.setPassword(EncryptString.Encode(text("newpassword")));
			IBOSrvUtil.getSrv("ibsusers").save(user);
			Messagebox.show("密码修改成功！");
			// The window closes only after a successful save; on either error it stays open for
			// another attempt.
			detach();
		}
	}
}
