/*
 * Serves chart option JSON for a GET. The chart is an instance of the class named by the option
 * parameter when present, otherwise a KpiEChartOption for kptnum; its getOption result is written
 * as UTF-8 JSON, and any failure becomes a 500 carrying the exception text.
 */
package obvilor.system.servlet;

import obvilor.system.kpi.EChartOption;
import obvilor.system.kpi.KpiEChartOption;
import obvilor.system.util.Util;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * EChartComponent的数据源：返回图表的option JSON。参数option为EChartOption实现类名，由它按height、
 * objId、userId、laborId计算；只给kptnum时由KpiEChartOption按该图表的指标计算。
 */
public class EChartServlet extends HttpServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String option = req.getParameter("option");
		try {
			// The class is loaded without initialization, and asSubclass makes a class that is not
			// an EChartOption fail before any instance is created.
			EChartOption chart = Util.isNotNull(option)
					? Class.forName(option, false, EChartServlet.class.getClassLoader())
							.asSubclass(EChartOption.class).newInstance()
					: new KpiEChartOption(req.getParameter("kptnum"));
			String json = chart.getOption(req.getParameter("height"), toLong(req.getParameter("objId")),
					toLong(req.getParameter("userId")), toLong(req.getParameter("laborId"))).toString();
			resp.setContentType("application/json; charset=UTF-8");
			resp.getWriter().print(json);
		} catch (Exception e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		}
	}

	private static Long toLong(String s) {
		// Values that Util.isNull rejects and the literal text "null" map to null; any other
		// non-numeric text throws and ends in a 500.
		return Util.isNull(s) || s.equals("null") ? null : Long.valueOf(s);
	}
}
