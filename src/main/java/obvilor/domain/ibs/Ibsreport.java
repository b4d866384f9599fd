/*
 * Holds an rptname with an rptpath, a description, an app and a Long position; Ibsrptauth and
 * Ibsrptparam also have fields named rptname and app.
 */
package obvilor.domain.ibs;

public class Ibsreport {

	private Long id;
	private String rptname;
	private String rptpath;
	private String description;
	private String app;
	/**
	 * position is a boxed Long that stays null until set, so sorting code must check for null
	 * before unboxing it.
	 */
	private Long position;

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

	public String getRptpath() {
		return rptpath;
	}

	public void setRptpath(String rptpath) {
		this.rptpath = rptpath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
