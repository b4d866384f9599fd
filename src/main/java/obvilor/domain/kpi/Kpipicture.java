/*
 * Pairs a kptnum with a kpttype under a Long id; both strings are stored unchanged and start null.
 */
package obvilor.domain.kpi;

public class Kpipicture {

	private Long id;
	private String kptnum;
	private String kpttype;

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

	public String getKpttype() {
		return kpttype;
	}

	public void setKpttype(String kpttype) {
		this.kpttype = kpttype;
	}
}
