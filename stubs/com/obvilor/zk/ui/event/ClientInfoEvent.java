/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui.event;

import com.obvilor.zk.ui.Component;

/** Tells the size and scroll offset of the user's window (sent as onClientInfo). */
public class ClientInfoEvent extends Event {
	private final int xOffset, yOffset, width, height;

	public ClientInfoEvent(String name, Component target, int xOffset, int yOffset, int width, int height) {
		super(name, target);
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.width = width;
		this.height = height;
	}

	public int getDesktopXOffset() { return xOffset; }
	public int getDesktopYOffset() { return yOffset; }
	public int getDesktopWidth() { return width; }
	public int getDesktopHeight() { return height; }
}
