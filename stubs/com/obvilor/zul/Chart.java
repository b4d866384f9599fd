/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

/** A chart: holds its type, title and data model (nothing is drawn; the listing shows the data). */
public class Chart extends Imagemap {
	private String type = "pie", title;
	private int fgAlpha = 255;
	private ChartModel model;

	public Chart() {}

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getFgAlpha() { return fgAlpha; }
	public void setFgAlpha(int fgAlpha) { this.fgAlpha = fgAlpha; }
	public ChartModel getModel() { return model; }
	public void setModel(ChartModel model) { this.model = model; }

	protected String standInText() { return title; }
	protected String standInState() { return type + " " + model; }
}
