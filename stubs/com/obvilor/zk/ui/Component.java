/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zk.ui.event.Events;
import com.obvilor.zk.ui.metainfo.Annotation;
import com.obvilor.zk.ui.sys.ComponentCtrl;

/**
 * A node of the component tree: parent and children, an id unique within its ID space,
 * attributes, visibility and event listeners.
 */
public class Component implements ComponentCtrl {
	private static final AtomicLong NEXT = new AtomicLong();

	private String id = "";
	private final String uuid = "z" + Long.toString(NEXT.incrementAndGet(), 36);
	private Component parent;
	private Page page;
	private final List<Component> kids = new ArrayList<>();
	private final List children = new Kids();
	private final Map<String, Object> attrs = new LinkedHashMap<>();
	private final Map<String, List<EventListener>> listeners = new HashMap<>();
	private boolean visible = true, modified;
	private Map<String, Annotation> annots;

	/** The live list of children: adding or removing through it re-links the parent. */
	private class Kids extends AbstractList {
		public Object get(int i) { return kids.get(i); }
		public int size() { return kids.size(); }
		public void add(int i, Object o) {
			Component c = (Component) o;
			insertBefore(c, i < kids.size() ? kids.get(i) : null);
		}
		public Object remove(int i) {
			Component c = kids.get(i);
			c.detach();
			return c;
		}
		public Object set(int i, Object o) {
			Object old = remove(i);
			add(i, o);
			return old;
		}
	}

	public Component() {}

	/** Whether this component owns an ID space of its own (a Window does). */
	protected boolean isIdSpace() { return false; }

	public String getId() { return id; }

	public void setId(String id) {
		id = id == null ? "" : id;
		if (id.equals(this.id)) return;
		if (id.length() > 0) {
			Object owner = !isIdSpace() ? getSpaceOwner() : parent != null ? parent.getSpaceOwner() : getPage();
			Component other = owner instanceof Page ? ((Page) owner).getFellowIfAny(id)
					: owner != null ? ((Component) owner).getFellowIfAny(id) : null;
			if (other != null && other != this)
				throw new UiException("Not unique in ID space: " + id);
		}
		this.id = id;
	}

	public String getUuid() { return uuid; }

	public Component getParent() { return parent; }

	public void setParent(Component parent) {
		if (parent == this.parent) return;
		if (parent == null) detach();
		else parent.appendChild(this);
	}

	public List getChildren() { return children; }

	public Component getFirstChild() { return kids.isEmpty() ? null : kids.get(0); }

	public Component getLastChild() { return kids.isEmpty() ? null : kids.get(kids.size() - 1); }

	public Component getNextSibling() {
		if (parent == null) return null;
		int i = parent.kids.indexOf(this);
		return i + 1 < parent.kids.size() ? parent.kids.get(i + 1) : null;
	}

	public Component getPreviousSibling() {
		if (parent == null) return null;
		int i = parent.kids.indexOf(this);
		return i > 0 ? parent.kids.get(i - 1) : null;
	}

	public boolean appendChild(Component child) { return insertBefore(child, null); }

	/** Inserts child before ref (at the end when ref is null); moves it if it has another parent. */
	public boolean insertBefore(Component child, Component ref) {
		if (child == null) throw new UiException("null child");
		for (Component c = this; c != null; c = c.parent)
			if (c == child) throw new UiException("A component can't be its own descendant");
		if (child.parent == this && child.getNextSibling() == ref) return false;
		child.detach();
		int i = ref == null ? -1 : kids.indexOf(ref);
		if (i < 0) kids.add(child); else kids.add(i, child);
		child.parent = this;
		return true;
	}

	public boolean removeChild(Component child) {
		if (child == null || child.parent != this) return false;
		child.detach();
		return true;
	}

	/** Takes this component out of its parent or page. */
	public void detach() {
		if (parent != null) {
			parent.kids.remove(this);
			parent = null;
		} else if (page != null) {
			page.removeRoot(this);
		}
		page = null;
	}

	/** The topmost component above this one, or this. */
	public Component getRoot() {
		Component c = this;
		while (c.parent != null) c = c.parent;
		return c;
	}

	public Page getPage() { return getRoot().page; }

	/** Makes this root component one of the page's roots (null takes it off). */
	public void setPage(Page page) {
		if (parent != null) parent.kids.remove(this);
		parent = null;
		if (this.page != null && this.page != page) this.page.removeRoot(this);
		this.page = page;
		if (page != null) page.addRoot(this);
	}

	public Desktop getDesktop() {
		Page p = getPage();
		if (p != null) return p.getDesktop();
		Execution exec = Executions.getCurrent();
		return exec != null ? exec.getDesktop() : null;
	}

	/** The ID space this component belongs to: itself when it is a space owner, else the nearest one above, else its page. */
	public Object getSpaceOwner() {
		for (Component c = this; c != null; c = c.parent)
			if (c.isIdSpace()) return c;
		return getPage();
	}

	/** The component of that id in this component's ID space, or null. */
	public Component getFellowIfAny(String id) {
		if (id == null) return null;
		Object owner = getSpaceOwner();
		if (owner instanceof Page) return ((Page) owner).getFellowIfAny(id);
		if (owner == null) {
			Component root = getRoot();
			return id.equals(root.id) ? root : root.findInSpace(id);
		}
		Component o = (Component) owner;
		return id.equals(o.id) ? o : o.findInSpace(id);
	}

	/** Like getFellowIfAny: the project's callers test the result for null. */
	public Component getFellow(String id) { return getFellowIfAny(id); }

	/** Searches the children of this component, not entering the inner ID spaces. */
	Component findInSpace(String id) {
		for (Component c : kids) {
			if (id.equals(c.id)) return c;
			if (!c.isIdSpace()) {
				Component f = c.findInSpace(id);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** All components of this component's own ID space (for listings). */
	public List<Component> getFellows() {
		List<Component> l = new ArrayList<>();
		collect(l);
		return l;
	}

	private void collect(List<Component> l) {
		for (Component c : kids) {
			if (c.id.length() > 0) l.add(c);
			if (!c.isIdSpace()) c.collect(l);
		}
	}

	public Object getAttribute(String name) { return attrs.get(name); }

	public Object setAttribute(String name, Object value) {
		return value == null ? attrs.remove(name) : attrs.put(name, value);
	}

	public Object removeAttribute(String name) { return attrs.remove(name); }

	public Map getAttributes() { return attrs; }

	public Annotation getAnnotation(String name) { return annots == null ? null : annots.get(name); }

	/** Adds attr="@{expr}" of a page to the annotation of that name. */
	public void addAnnotation(String name, String attr, String expr) {
		if (annots == null) annots = new HashMap<>();
		annots.computeIfAbsent(name, Annotation::new).setAttribute(attr, expr);
	}

	/** Marks whether the user changed this component's value. */
	public void setModified(boolean modified) { this.modified = modified; }

	public boolean isModified() { return modified; }

	public boolean isVisible() { return visible; }

	public boolean setVisible(boolean visible) {
		boolean old = this.visible;
		this.visible = visible;
		return old;
	}

	public boolean addEventListener(String name, EventListener l) {
		List<EventListener> ls = listeners.computeIfAbsent(name, k -> new ArrayList<>());
		if (ls.contains(l)) return false;
		return ls.add(l);
	}

	public boolean removeEventListener(String name, EventListener l) {
		List<EventListener> ls = listeners.get(name);
		return ls != null && ls.remove(l);
	}

	/** The listeners registered for an event name (a copy). */
	public List<EventListener> getEventListeners(String name) {
		List<EventListener> ls = listeners.get(name);
		return ls == null ? new ArrayList<>() : new ArrayList<>(ls);
	}

	/** Whether anything would handle this event: a listener or an onXxx method. */
	public boolean isListenerAvailable(String name) {
		return !getEventListeners(name).isEmpty() || Events.findHandler(getClass(), name) != null;
	}

	/** Nothing is drawn, so there is nothing to redraw. */
	public void invalidate() {}

	/** Takes the data of an event sent by the user (value, index, …) before the event is dispatched. */
	public void takeClientData(Event event) {}

	/** The value, label or text shown for this component in the page listing (null for none). */
	protected String standInText() {
		// a component class of the project's own that keeps a label shows it
		try {
			Object l = getClass().getMethod("getLabel").invoke(this);
			return l instanceof String ? (String) l : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The selection or state shown for this component in the page listing (null for none). */
	protected String standInState() { return null; }

	/** One line of the page listing. */
	public String listingLine() {
		StringBuilder b = new StringBuilder(getClass().getSimpleName());
		if (id.length() > 0) b.append(" id=").append(id);
		b.append(" uuid=").append(uuid);
		String t = standInText(), s = standInState();
		if (t != null && t.length() > 0) b.append(" \"").append(t.replace("\n", "\\n")).append('"');
		if (s != null && s.length() > 0) b.append(' ').append(s);
		if (!visible) b.append(" hidden");
		return b.toString();
	}

	public String toString() {
		String n = getClass().getSimpleName();
		return n + (id.length() > 0 ? " " + id : "") + " [" + uuid + "]";
	}
}
