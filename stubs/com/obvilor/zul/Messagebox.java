/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;

/**
 * A message box: show() lists the message in the reply and waits until a later request answers
 * with one of its buttons, which show() then returns. Buttons are bits: OK 1, CANCEL 2, YES 16, NO 32,
 * ABORT 256 (the project's own callers pass 48 for YES|NO and 304 for YES|NO|ABORT).
 */
public class Messagebox {
	public static final int OK = 1, YES = 16, NO = 32;
	static final int CANCEL = 2, ABORT = 256;

	/** Names of the buttons, for the listing and the answers. */
	public static final String[][] BUTTONS = {{"1", "OK"}, {"2", "CANCEL"}, {"16", "YES"}, {"32", "NO"}, {"256", "ABORT"}};

	public static int show(String msg) throws InterruptedException { return show(msg, "", OK, null); }

	public static int show(String msg, String title) throws InterruptedException { return show(msg, title, OK, null); }

	public static int show(String msg, String title, int buttons, String icon) throws InterruptedException {
		Execution exec = Executions.getCurrent();
		Desktop d = exec == null ? null : exec.getDesktop();
		if (buttons == 0) buttons = OK;
		if (d == null) return lowest(buttons);
		Object[] box = d.openBox(msg, title, buttons, icon);
		try {
			if (!d.isEventThread()) return lowest(buttons);
			d.await(() -> box[5] != null);
			return (Integer) box[5];
		} finally {
			d.closeBox(box);
		}
	}

	private static int lowest(int buttons) { return buttons & -buttons; }

	/** The button code of a name (OK, YES, …) or number; 0 if unknown. */
	public static int buttonOf(String answer) {
		for (String[] b : BUTTONS)
			if (b[0].equals(answer) || b[1].equalsIgnoreCase(answer)) return Integer.parseInt(b[0]);
		return 0;
	}

	/** The names of the buttons in a mask, e.g. "YES|NO". */
	public static String buttonNames(int buttons) {
		StringBuilder s = new StringBuilder();
		for (String[] b : BUTTONS)
			if ((buttons & Integer.parseInt(b[0])) != 0) s.append(s.length() > 0 ? "|" : "").append(b[1]);
		return s.toString();
	}
}
