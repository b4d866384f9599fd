/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** A Box laid out in a column. */
public class Vbox extends Box {
	public Vbox() {}
}
