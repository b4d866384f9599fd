/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** The header row of a Listbox; Listheader children. */
public class Listhead extends XulElement {
	public Listhead() {}
}
