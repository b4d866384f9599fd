/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui.event;

import com.obvilor.zk.ui.Component;

/** A click; on an image map it names the area clicked. */
public class MouseEvent extends Event {
	private final String area;

	public MouseEvent(String name, Component target, String area) {
		super(name, target, area);
		this.area = area;
	}

	public String getArea() { return area; }
}
