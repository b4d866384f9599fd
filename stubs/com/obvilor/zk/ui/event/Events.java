/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.UiException;

/** Dispatches events: first the target's listeners, then its own onXxx method. */
public class Events {
	public static void sendEvent(Event event) { sendEvent(event.getTarget(), event); }

	public static void sendEvent(Component comp, Event event) {
		try {
			for (EventListener l : comp.getEventListeners(event.getName()))
				l.onEvent(event);
			Method m = findHandler(comp.getClass(), event.getName());
			if (m == null) return;
			m.setAccessible(true);
			if (m.getParameterCount() == 0) m.invoke(comp);
			else if (m.getParameterTypes()[0].isInstance(event)) m.invoke(comp, event);
		} catch (InvocationTargetException e) {
			throw wrap(e.getCause());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private static RuntimeException wrap(Throwable t) {
		if (t instanceof RuntimeException) return (RuntimeException) t;
		if (t instanceof Error) throw (Error) t;
		return new UiException(t);
	}

	/** The method onXxx(Event) or onXxx() of the class or a superclass, or null. */
	public static Method findHandler(Class cls, String name) {
		for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			Method noArg = null;
			for (Method m : c.getDeclaredMethods()) {
				if (!m.getName().equals(name) || java.lang.reflect.Modifier.isStatic(m.getModifiers())) continue;
				if (m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) return m;
				if (m.getParameterCount() == 0) noArg = m;
			}
			if (noArg != null) return noArg;
		}
		return null;
	}
}
