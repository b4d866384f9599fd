/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import java.util.ArrayList;
import java.util.List;

/** A page of a desktop: the root components built from one .xul file; an ID space of its own. */
public class Page {
	private final Desktop desktop;
	private final String requestPath;
	private String id;
	private String title = "";
	private final List<Component> roots = new ArrayList<>();

	public Page(Desktop desktop, String id, String requestPath) {
		this.desktop = desktop;
		this.id = id;
		this.requestPath = requestPath;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getRequestPath() { return requestPath; }
	public Desktop getDesktop() { return desktop; }

	/** The root components, in order (a copy). */
	public List<Component> getRoots() { return new ArrayList<>(roots); }

	void addRoot(Component c) { if (!roots.contains(c)) roots.add(c); }
	void removeRoot(Component c) { roots.remove(c); }

	public Component getFellowIfAny(String id) {
		for (Component c : roots) {
			if (id.equals(c.getId())) return c;
			if (!c.isIdSpace()) {
				Component f = c.findInSpace(id);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The project's callers test the result for null. */
	public Component getFellow(String id) { return getFellowIfAny(id); }
}
