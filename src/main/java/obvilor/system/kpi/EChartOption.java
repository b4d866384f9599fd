/*
 * Contract for classes that build a GsonOption chart option from a height and three ids.
 */
package obvilor.system.kpi;

import com.github.abel533.echarts.json.GsonOption;

public interface EChartOption{
	public GsonOption getOption(String height,Long objId,Long userId,Long laborId);
}
