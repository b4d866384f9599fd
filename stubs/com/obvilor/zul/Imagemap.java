/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** An Image whose Area children the user can click (onClick carries the area's id). */
public class Imagemap extends Image {
	public Imagemap() {}
	public Imagemap(String src) { super(src); }
}
