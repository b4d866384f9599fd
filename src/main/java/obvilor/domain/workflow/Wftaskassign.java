/*
 * Plain bean for one record at a nodeid of a wfname and wfrevision pair, carrying a wfrole, an
 * upwfrole, a condition and conditionclass, and priority, deal and notify settings. It holds every
 * field of Wftasknotify plus upwfrole, priority, dealtimeout, dealtype and needpass, which
 * Wfassignment also has. It has no logic.
 */
package obvilor.domain.workflow;

public class Wftaskassign {

	private Long id;
	private String wfname;
	private Long wfrevision;
	/**
	 * Long like Wfnode's id; it is not checked against it.
	 */
	private Long nodeid;
	private String app;
	private String wfrole;
	private String upwfrole;
	/**
	 * The condition and conditionclass fields are stored as plain text; this bean neither
	 * evaluates nor loads them.
	 */
	private String condition;
	private String conditionclass;
	private String description;
	private String emailnotify;
	/**
	 * The priority field (Long) and dealtimeout (Double) may be null, and unboxing either one
	 * unset throws NullPointerException.
	 */
	private Long priority;
	private Double dealtimeout;
	private String dealtype;
	private String needpass;
	/**
	 * Free text; Wfassignment has no sitefilter field, so this value is not carried over by
	 * anything shown here.
	 */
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

	public String getUpwfrole() {
		return upwfrole;
	}

	public void setUpwfrole(String upwfrole) {
		this.upwfrole = upwfrole;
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

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public Double getDealtimeout() {
		return dealtimeout;
	}

	public void setDealtimeout(Double dealtimeout) {
		this.dealtimeout = dealtimeout;
	}

	public String getDealtype() {
		return dealtype;
	}

	public void setDealtype(String dealtype) {
		this.dealtype = dealtype;
	}

	public String getNeedpass() {
		return needpass;
	}

	public void setNeedpass(String needpass) {
		this.needpass = needpass;
	}

	public String getSitefilter() {
		return sitefilter;
	}

	public void setSitefilter(String sitefilter) {
		this.sitefilter = sitefilter;
	}
}
