/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** A choice of a Radiogroup; checking one unchecks the others. */
public class Radio extends Checkbox {
	private String value;

	public Radio() {}
	public Radio(String label) { super(label); }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

	public Radiogroup getRadiogroup() {
		for (com.obvilor.zk.ui.Component c = getParent(); c != null; c = c.getParent())
			if (c instanceof Radiogroup) return (Radiogroup) c;
		return null;
	}

	public boolean isSelected() { return isChecked(); }
	public void setSelected(boolean selected) { setChecked(selected); }

	public void setChecked(boolean checked) {
		Radiogroup g = getRadiogroup();
		if (checked && g != null)
			for (Radio r : g.getItems()) if (r != this) r.uncheck();
		super.setChecked(checked);
	}

	void uncheck() { super.setChecked(false); }
}
