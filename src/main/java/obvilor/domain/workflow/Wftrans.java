/*
 * Plain bean for one record naming a wfinstid, nodeid and nodetype, an actionid, an assignid and
 * assigncode, an ownertable and ownerid pair, a transtype, transdate, memo and priority. Each Long
 * id has the same type as the id of Wfinstance, Wfnode, Wfaction or Wfassignment, but nothing here
 * checks those links. All fields start null.
 */
package obvilor.domain.workflow;

import java.util.Date;

public class Wftrans {

	private Long id;
	private String wfname;
	private Long wfrevision;
	private Long wfinstid;
	private Long nodeid;
	/**
	 * Held as this record's own String, so it can differ from the nodetype in the Wfnode with the
	 * same nodeid.
	 */
	private String nodetype;
	/**
	 * Long and nullable; the bean lets it stay unset.
	 */
	private Long actionid;
	private Long assignid;
	private String assigncode;
	private String ownertable;
	private Long ownerid;
	private String transtype;
	/**
	 * Held by reference; mutating the returned Date changes this record.
	 */
	private Date transdate;
	private String memo;
	/**
	 * A Long wrapper, so unboxing an unset value throws NullPointerException.
	 */
	private Long priority;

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

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public Long getActionid() {
		return actionid;
	}

	public void setActionid(Long actionid) {
		this.actionid = actionid;
	}

	public Long getAssignid() {
		return assignid;
	}

	public void setAssignid(Long assignid) {
		this.assignid = assignid;
	}

	public String getAssigncode() {
		return assigncode;
	}

	public void setAssigncode(String assigncode) {
		this.assigncode = assigncode;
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

	public String getTranstype() {
		return transtype;
	}

	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	public Date getTransdate() {
		return transdate;
	}

	public void setTransdate(Date transdate) {
		this.transdate = transdate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}
}
