/*
 * Plain bean with the fields of Wftaskassign minus upwfrole, priority, dealtimeout, dealtype and
 * needpass: a nodeid of a wfname and wfrevision pair with a wfrole, a condition and
 * conditionclass, emailnotify and sitefilter. It stores values with no checks and has no
 * behaviour.
 */
package obvilor.domain.workflow;

public class Wftasknotify {

	private Long id;
	private String wfname;
	private Long wfrevision;
	private Long nodeid;
	private String app;
	private String wfrole;
	/**
	 * Plain text, as is conditionclass; nothing here evaluates either one.
	 */
	private String condition;
	private String conditionclass;
	private String description;
	/**
	 * A String, not a boolean, so any text is accepted.
	 */
	private String emailnotify;
	private String sitefilter;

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

	public Long getNodeid() {
		return nodeid;
	}

	public void setNodeid(Long nodeid) {
		this.nodeid = nodeid;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getWfrole() {
		return wfrole;
	}

	public void setWfrole(String wfrole) {
		this.wfrole = wfrole;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConditionclass() {
		return conditionclass;
	}

	public void setConditionclass(String conditionclass) {
		this.conditionclass = conditionclass;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmailnotify() {
		return emailnotify;
	}

	public void setEmailnotify(String emailnotify) {
		this.emailnotify = emailnotify;
	}

	public String getSitefilter() {
		return sitefilter;
	}

	public void setSitefilter(String sitefilter) {
		this.sitefilter = sitefilter;
	}
}
