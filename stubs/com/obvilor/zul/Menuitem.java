/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.LabelImageElement;

/** An item of a menu; the user clicks it with onClick. */
public class Menuitem extends LabelImageElement {
	private String value, href, target;
	private boolean checkmark, checked, autocheck;

	public Menuitem() {}
	public Menuitem(String label) { setLabel(label); }
	public Menuitem(String label, String image) { setLabel(label); setImage(image); }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getHref() { return href; }
	public void setHref(String href) { this.href = href; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public boolean isCheckmark() { return checkmark; }
	public void setCheckmark(boolean checkmark) { this.checkmark = checkmark; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public boolean isAutocheck() { return autocheck; }
	public void setAutocheck(boolean autocheck) { this.autocheck = autocheck; }

	public void takeClientData(com.obvilor.zk.ui.event.Event event) {
		if (event.getName().equals("onClick") && autocheck) checked = !checked;
	}
}
