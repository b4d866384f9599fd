/*
 * Pairs an rptname and app with a grpname under a Long id; each instance holds one such triple,
 * and nothing prevents duplicates.
 */
package obvilor.domain.ibs;

public class Ibsrptauth {

	private Long id;
	private String rptname;
	private String app;
	private String grpname;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRptname() {
		return rptname;
	}

	public void setRptname(String rptname) {
		this.rptname = rptname;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getGrpname() {
		return grpname;
	}

	public void setGrpname(String grpname) {
		this.grpname = grpname;
	}
}
