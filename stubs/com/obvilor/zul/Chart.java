/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A chart: holds its type, title and data model (nothing is drawn; the listing shows the data).
 * Setting the model makes one Area child for each value: id &lt;chart id or uuid&gt;_&lt;n&gt;, attribute
 * "entity" the series (the category of a pie) and tooltip the category and value, so a click on it
 * (onClick with the area's id) names what was clicked.
 */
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

	public void setModel(ChartModel model) {
		this.model = model;
		for (Object c : new ArrayList<Object>(getChildren()))
			if (c instanceof Area) ((Area) c).detach();
		List<String[]> values = new ArrayList<>();
		if (model instanceof SimpleCategoryModel)
			for (Map.Entry<Comparable, Map<Comparable, Number>> s : ((SimpleCategoryModel) model).data().entrySet())
				for (Map.Entry<Comparable, Number> v : s.getValue().entrySet())
					values.add(new String[] {"" + s.getKey(), v.getKey() + " = " + v.getValue()});
		else if (model instanceof SimplePieModel)
			for (Map.Entry<Comparable, Number> v : ((SimplePieModel) model).data().entrySet())
				values.add(new String[] {"" + v.getKey(), "" + v.getValue()});
		else if (model instanceof SimpleXYModel)
			for (Map.Entry<Comparable, List<Number[]>> s : ((SimpleXYModel) model).data().entrySet())
				for (Number[] p : s.getValue())
					values.add(new String[] {"" + s.getKey(), "(" + p[0] + ", " + p[1] + ")"});
		String prefix = getId().length() > 0 ? getId() : getUuid();
		for (int i = 0; i < values.size(); i++) {
			Area area = new Area();
			area.setId(prefix + "_" + i);
			area.setAttribute("entity", values.get(i)[0]);
			area.setTooltiptext(values.get(i)[1]);
			appendChild(area);
		}
	}

	protected String standInText() { return title; }
	protected String standInState() { return type + " " + model; }
}
