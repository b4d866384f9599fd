/* Stand-in for the outside UI framework's interface, written from this project's callers. */
package com.obvilor.zk.ui.event;

/** Called when an event it is registered for reaches the component. */
public interface EventListener {
	void onEvent(Event event) throws Exception;

	/** Whether the event is sent at once; every event is, here. */
	default boolean isAsap() { return true; }
}
