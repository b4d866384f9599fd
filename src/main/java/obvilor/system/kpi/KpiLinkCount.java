/*
 * A custom KPI whose value is the number of link rows that reference the target's KPI number, e.g.
 * three links give 3.0.
 */
package obvilor.system.kpi;

import obvilor.domain.kpi.Kpilink;
import obvilor.domain.kpi.Kpitarget;
import obvilor.system.IBOBaseSrv;

/**
 * 自定义类指标：引用该指标的钩稽关系(Kpilink)条数，即有几处图表用到它。
 */
public class KpiLinkCount implements KpiCustomValue {
	public Double execute(Kpitarget target, IBOBaseSrv srv, Object mainobj) throws Exception {
		return Double.valueOf(srv.getBaseDao().findBy(Kpilink.class, "kpinum", target.getKpinum()).size());
	}
}
