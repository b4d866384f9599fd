/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

/** An error of the user interface; unchecked. */
public class UiException extends RuntimeException {
	public UiException() { super(); }
	public UiException(String msg) { super(msg); }
	public UiException(Throwable cause) { super(cause); }
	public UiException(String msg, Throwable cause) { super(msg, cause); }

	/** Helpers for wrapping other exceptions. */
	public static class Aide {
		public static UiException wrap(Throwable t) {
			return t instanceof UiException ? (UiException) t : new UiException(t);
		}

		public static UiException wrap(Throwable t, String msg) {
			return t instanceof UiException && msg == null ? (UiException) t : new UiException(msg, t);
		}
	}
}
