/*
 * Contract for classes that IChart instantiates by name to compute one indicator value.
 */
package obvilor.system.kpi;

import obvilor.domain.kpi.Kpitarget;
import obvilor.system.IBOBaseSrv;

public interface KpiCustomValue{
	public Double execute(Kpitarget target,IBOBaseSrv srv,Object mainobj) throws Exception;
}
