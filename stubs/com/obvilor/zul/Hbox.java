/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** A Box laid out in a row. */
public class Hbox extends Box {
	public Hbox() { setOrient("horizontal"); }
}
