/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Page;
import com.obvilor.zul.impl.XulElement;

/**
 * A window: an ID space of its own; embedded, overlapped, popup, highlighted or modal.
 * doModal() waits until a later request closes the window (onClose) or it leaves modal mode.
 */
public class Window extends XulElement {
	private String title = "", border = "none", position, mode = "embedded", contentStyle;
	private boolean closable, sizable, maximizable, minimizable, maximized;

	public Window() {}
	public Window(String title, String border, boolean closable) {
		setTitle(title);
		setBorder(border);
		setClosable(closable);
	}

	protected boolean isIdSpace() { return true; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title == null ? "" : title; }
	public String getBorder() { return border; }
	public void setBorder(String border) { this.border = border; }
	public boolean isClosable() { return closable; }
	public void setClosable(boolean closable) { this.closable = closable; }
	public boolean isSizable() { return sizable; }
	public void setSizable(boolean sizable) { this.sizable = sizable; }
	public boolean isMaximizable() { return maximizable; }
	public void setMaximizable(boolean maximizable) { this.maximizable = maximizable; }
	public boolean isMinimizable() { return minimizable; }
	public void setMinimizable(boolean minimizable) { this.minimizable = minimizable; }
	public boolean isMaximized() { return maximized; }
	public void setMaximized(boolean maximized) { this.maximized = maximized; }
	public String getPosition() { return position; }
	public void setPosition(String position) { this.position = position; }
	public String getContentStyle() { return contentStyle; }
	public void setContentStyle(String contentStyle) { this.contentStyle = contentStyle; }

	public Caption getCaption() {
		for (Object o : getChildren()) if (o instanceof Caption) return (Caption) o;
		return null;
	}

	public String getMode() { return mode; }

	/** Records the mode; a page's mode="modal" does not wait while the page is read. */
	public void setMode(String mode) { this.mode = mode; }

	public boolean inModal() { return "modal".equals(mode); }
	public boolean inEmbedded() { return "embedded".equals(mode); }
	public boolean inOverlapped() { return "overlapped".equals(mode); }
	public boolean inPopup() { return "popup".equals(mode); }
	public boolean inHighlighted() { return "highlighted".equals(mode); }

	private void show(String mode) {
		this.mode = mode;
		setVisible(true);
		if (getParent() == null && getPage() == null) {
			Execution exec = Executions.getCurrent();
			Page page = exec == null || exec.getDesktop() == null ? null : exec.getDesktop().getFirstPage();
			if (page != null) setPage(page);
		}
	}

	public void doEmbedded() { show("embedded"); }
	public void doOverlapped() { show("overlapped"); }
	public void doPopup() { show("popup"); }
	public void doHighlighted() { show("highlighted"); }

	/** Shows the window modal and returns once it is closed, hidden or no longer modal. */
	public void doModal() throws InterruptedException {
		show("modal");
		Desktop d = getDesktop();
		if (d != null) d.await(() -> !inModal() || !isVisible() || getPage() == null);
	}

	/** The user closed the window: it is taken off the page. */
	public void onClose() { detach(); }

	protected String standInText() { return title; }
	protected String standInState() { return "embedded".equals(mode) ? null : mode; }
}
