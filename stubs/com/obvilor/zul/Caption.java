/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** The caption of a Window or Groupbox. */
public class Caption extends LabelImageElement {
	public Caption() {}
	public Caption(String label) { setLabel(label); }
	public Caption(String label, String image) { setLabel(label); setImage(image); }
}
