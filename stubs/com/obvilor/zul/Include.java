/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.ArrayList;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.impl.XulElement;

/** Includes another page (src): setting src builds that page's components as its children. */
public class Include extends XulElement {
	private String src;

	public String getSrc() { return src; }
	public void setSrc(String src) {
		if (src != null && src.equals(this.src)) return;
		this.src = src;
		for (Object c : new ArrayList(getChildren())) ((Component) c).detach();
		if (src != null && src.length() > 0) Executions.createComponents(src, this, null);
	}

	protected String standInText() { return src; }
}
