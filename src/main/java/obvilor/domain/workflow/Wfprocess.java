/*
 * Plain bean keyed by a wfname and wfrevision pair that also holds a tablename, app, enabled and
 * active texts, a description and a wfinstdesc. It stores values with no checks and has no
 * behaviour.
 */
package obvilor.domain.workflow;

public class Wfprocess {

	private Long id;
	private String wfname;
	private Long wfrevision;
	/**
	 * Plain text; Wfinstance and the assignment beans use ownertable instead, and nothing here
	 * ties the two.
	 */
	private String tablename;
	private String app;
	/**
	 * The enabled and active values are separate Strings; the bean keeps no rule relating them and
	 * accepts any text in either.
	 */
	private String enabled;
	private String active;
	private String description;
	private String wfinstdesc;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getWfname() {
		return wfname;
	}

	public void setWfname(String wfname) {
		this.wfname = wfname;
	}

	public Long getWfrevision() {
		return wfrevision;
	}

	public void setWfrevision(Long wfrevision) {
		this.wfrevision = wfrevision;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWfinstdesc() {
		return wfinstdesc;
	}

	public void setWfinstdesc(String wfinstdesc) {
		this.wfinstdesc = wfinstdesc;
	}
}
