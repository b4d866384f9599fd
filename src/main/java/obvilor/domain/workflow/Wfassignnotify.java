/*
 * Plain bean with the fields of Wfassignment minus upwfrole, priority, dealtimeout, dealtype,
 * needpass, enddate, lastmemo and reassign. It ties an ownertable and ownerid pair to a wfinstid,
 * nodeid and taskid. It has no behaviour: each field starts null and each setter stores what it is
 * given.
 */
package obvilor.domain.workflow;

import java.util.Date;

public class Wfassignnotify {

	private Long id;
	private String wfname;
	private Long wfrevision;
	/**
	 * Long and nullable; nothing here ties it to a Wfinstance row.
	 */
	private Long wfinstid;
	private Long nodeid;
	private Long taskid;
	/**
	 * Also present in Wfassignment, Wftaskassign, Wftasknotify and Wfprocess; this copy is
	 * independent of theirs.
	 */
	private String app;
	private String ownertable;
	private Long ownerid;
	private String assigncode;
	/**
	 * Free text with no set of allowed values defined in this class.
	 */
	private String assignstatus;
	private String wfrole;
	private String description;
	/**
	 * A String rather than a boolean; the bean neither checks it nor sends anything.
	 */
	private String emailnotify;
	private String initperson;
	/**
	 * Held by reference, so changes to the returned Date show up in this record; unlike
	 * Wfassignment there is no enddate here.
	 */
	private Date startdate;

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

	public Long getWfinstid() {
		return wfinstid;
	}

	public void setWfinstid(Long wfinstid) {
		this.wfinstid = wfinstid;
	}

	public Long getNodeid() {
		return nodeid;
	}

	public void setNodeid(Long nodeid) {
		this.nodeid = nodeid;
	}

	public Long getTaskid() {
		return taskid;
	}

	public void setTaskid(Long taskid) {
		this.taskid = taskid;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getOwnertable() {
		return ownertable;
	}

	public void setOwnertable(String ownertable) {
		this.ownertable = ownertable;
	}

	public Long getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(Long ownerid) {
		this.ownerid = ownerid;
	}

	public String getAssigncode() {
		return assigncode;
	}

	public void setAssigncode(String assigncode) {
		this.assigncode = assigncode;
	}

	public String getAssignstatus() {
		return assignstatus;
	}

	public void setAssignstatus(String assignstatus) {
		this.assignstatus = assignstatus;
	}

	public String getWfrole() {
		return wfrole;
	}

	public void setWfrole(String wfrole) {
		this.wfrole = wfrole;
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

	public String getInitperson() {
		return initperson;
	}

	public void setInitperson(String initperson) {
		this.initperson = initperson;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
}
