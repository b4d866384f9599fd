/*
 * Holds a kpinum with a kpitype and a kpisql string; this class only stores kpisql and never runs
 * or parses it.
 */
package obvilor.domain.kpi;

public class Kpitarget {

	private Long id;
	private String kpinum;
	private String kpitype;
	private String kpisql;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKpinum() {
		return kpinum;
	}

	public void setKpinum(String kpinum) {
		this.kpinum = kpinum;
	}

	public String getKpitype() {
		return kpitype;
	}

	public void setKpitype(String kpitype) {
		this.kpitype = kpitype;
	}

	public String getKpisql() {
		return kpisql;
	}

	public void setKpisql(String kpisql) {
		this.kpisql = kpisql;
	}
}
