/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;/** The header row of a Tree; Treecol children. */
public class Treecols extends XulElement {
	public Treecols() {}
}
