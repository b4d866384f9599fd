/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.zk.ui.metainfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** An annotation of a component, e.g. "bind" from value="@{bean.prop}": attribute name to expression. */
public class Annotation {
	private final String name;
	private final Map<String, String> attrs = new LinkedHashMap<>();

	public Annotation(String name) { this.name = name; }

	public String getName() { return name; }
	public Map getAttributes() { return attrs; }
	public void setAttribute(String attr, String value) { attrs.put(attr, value); }
}
