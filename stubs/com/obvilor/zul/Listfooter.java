/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** A cell of a Listfoot. */
public class Listfooter extends Listcell {
	public Listfooter() {}
}
