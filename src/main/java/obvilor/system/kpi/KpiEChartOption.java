/*
 * Builds an ECharts option from KPI link rows. getOption picks the chart record by objId first,
 * otherwise by kptnum, and with neither uses every link; links are sorted by id, so series and
 * x-axis order follow id order. For pie or ring types each link's value becomes a slice named by
 * its KPI number; otherwise values are grouped by series and xpoint into bar or line series on a
 * shared category axis. value turns a KPI target into a number and wraps any failure in an
 * IllegalStateException naming the KPI.
 */
package obvilor.system.kpi;

import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.data.PieData;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Line;
import com.github.abel533.echarts.series.Pie;
import com.github.abel533.echarts.series.Series;

import obvilor.domain.kpi.Kpilink;
import obvilor.domain.kpi.Kpipicture;
import obvilor.domain.kpi.Kpitarget;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 由指标表计算的ECharts图表：图表(Kpipicture)的钩稽关系(Kpilink)按系列分组，X轴为各xpoint，
 * 值取自对应指标(Kpitarget)：SQL取第一行，自定义类由KpiCustomValue计算，实数取其字面值。
 * 图表编码为kptnum；按类名创建时为objId所指的Kpipicture，都没有时为全部钩稽关系。
 */
public class KpiEChartOption implements EChartOption {
	private String kptnum;

	public KpiEChartOption() {
	}

	public KpiEChartOption(String kptnum) {
		this.kptnum = kptnum;
	}

	public GsonOption getOption(String height, Long objId, Long userId, Long laborId) {
		IBOBaseSrv srv = IBOSrvUtil.getBaseSrv();
		IBOBaseDao dao = srv.getBaseDao();
		Kpipicture pic = null;
		if (objId != null) {
			pic = (Kpipicture) dao.findById(Kpipicture.class, objId);
		} else if (kptnum != null) {
			pic = (Kpipicture) dao.findUniqueBy(Kpipicture.class, "kptnum", kptnum);
		}
		// A chart record that is not found falls back to all links rather than none.
		List<Kpilink> links = pic == null ? dao.findAll(Kpilink.class) : dao.findBy(Kpilink.class, "kptnum", pic.getKptnum());
		links.sort(Comparator.comparing(Kpilink::getId));
		// The type defaults to bar; any type other than pie, ring or bar is drawn as lines.
		String type = pic == null || pic.getKpttype() == null ? "bar" : pic.getKpttype();

		GsonOption option = new GsonOption();
		option.title(pic == null ? "KPI" : pic.getKptnum());
		List<String> xpoints = new ArrayList<String>();
		Map<String, Map<String, Double>> series = new LinkedHashMap<String, Map<String, Double>>();
		Pie pie = new Pie(pic == null ? "KPI" : pic.getKptnum());
		for (Kpilink link : links) {
			// Links whose KPI number has no target row are dropped without notice.
			Kpitarget target = (Kpitarget) dao.findUniqueBy(Kpitarget.class, "kpinum", link.getKpinum());
			if (target == null)
				continue;
			Double value = value(target, srv);
			if (type.equals("pie") || type.equals("ring")) {
				pie.data(new PieData(link.getKpinum(), value));
				continue;
			}
			// xpoints keeps first-seen order without duplicates, and it fixes the category order
			// for every series.
			if (!xpoints.contains(link.getXpoint()))
				xpoints.add(link.getXpoint());
			series.computeIfAbsent(link.getSeries(), k -> new LinkedHashMap<String, Double>()).put(link.getXpoint(), value);
		}
		if (type.equals("pie") || type.equals("ring")) {
			option.tooltip(Trigger.item).series(pie);
			return option;
		}
		option.tooltip(Trigger.axis).legend(series.keySet().toArray());
		option.xAxis(new CategoryAxis().data(xpoints.toArray())).yAxis(new ValueAxis());
		for (Map.Entry<String, Map<String, Double>> e : series.entrySet()) {
			Series s = type.equals("bar") ? new Bar(e.getKey()) : new Line(e.getKey());
			for (String x : xpoints)
				s.data(e.getValue().containsKey(x) ? e.getValue().get(x) : "-");
			option.series(s);
		}
		return option;
	}

	private static Double value(Kpitarget target, IBOBaseSrv srv) {
		try {
			// The SQL type runs kpisql as HQL and parses the text of the first result; an empty
			// result fails with an index error, which is wrapped below.
			if ("SQL".equals(target.getKpitype())) {
				return Double.valueOf(srv.getBaseDao().selectListByHql(target.getKpisql()).get(0).toString());
			} else if ("自定义类".equals(target.getKpitype())) {
				// The custom type treats kpisql as the name of a KpiCustomValue class, creates a
				// new instance on each call and passes no main object.
				return ((KpiCustomValue) Class.forName(target.getKpisql()).newInstance()).execute(target, srv, null);
			}
			// Any other type reads kpisql as a literal number, e.g. "12.5".
			return Double.valueOf(target.getKpisql());
		} catch (Exception e) {
			throw new IllegalStateException("指标'" + target.getKpinum() + "'无法计算：" + e.getMessage(), e);
		}
	}
}
