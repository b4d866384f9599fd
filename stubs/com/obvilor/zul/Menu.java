/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** A menu: its Menupopup child holds the items. */
public class Menu extends LabelImageElement {
	public Menu() {}
	public Menu(String label) { setLabel(label); }
	public Menu(String label, String image) { setLabel(label); setImage(image); }

	public Menupopup getMenupopup() {
		for (Object o : getChildren()) if (o instanceof Menupopup) return (Menupopup) o;
		return null;
	}
}
