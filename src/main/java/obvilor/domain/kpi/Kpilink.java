/*
 * Links a kptnum to a kpinum, with series and xpoint strings; Kpipicture also has a field named
 * kptnum, and Kpitarget one named kpinum.
 */
package obvilor.domain.kpi;

public class Kpilink {

	private Long id;
	private String kptnum;
	private String kpinum;
	private String series;
	/**
	 * xpoint is a String, so the class gives it no numeric value.
	 */
	private String xpoint;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKptnum() {
		return kptnum;
	}

	public void setKptnum(String kptnum) {
		this.kptnum = kptnum;
	}

	public String getKpinum() {
		return kpinum;
	}

	public void setKpinum(String kpinum) {
		this.kpinum = kpinum;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getXpoint() {
		return xpoint;
	}

	public void setXpoint(String xpoint) {
		this.xpoint = xpoint;
	}
}
