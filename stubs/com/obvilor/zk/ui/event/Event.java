/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui.event;

import com.obvilor.zk.ui.Component;

/** An event sent to a component: its name (onClick, onChange, …), target and data. */
public class Event {
	private final String name;
	private final Component target;
	private final Object data;

	public Event(String name, Component target) { this(name, target, null); }

	public Event(String name, Component target, Object data) {
		this.name = name;
		this.target = target;
		this.data = data;
	}

	public String getName() { return name; }
	public Component getTarget() { return target; }
	public Object getData() { return data; }

	public String toString() { return name + " -> " + target; }
}
