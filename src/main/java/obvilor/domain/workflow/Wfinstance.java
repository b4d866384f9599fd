/*
 * Plain bean keyed by a Long id that joins a wfname and wfrevision pair to an ownertable and
 * ownerid pair, with a startor, starttime, curnodeid and description. It has no logic: fields
 * start null and setters keep any value.
 */
package obvilor.domain.workflow;

import java.util.Date;

public class Wfinstance {

	private Long id;
	private String wfname;
	private Long wfrevision;
	private String ownertable;
	private Long ownerid;
	/**
	 * A String rather than a boolean, with no checks on its value.
	 */
	private String active;
	private String startor;
	/**
	 * Stored by reference; the getter returns the same Date object it was given.
	 */
	private Date starttime;
	/**
	 * Long like Wfnode's id; setting it does not check that the node carries the same wfname and
	 * wfrevision.
	 */
	private Long curnodeid;
	private String description;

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

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getStartor() {
		return startor;
	}

	public void setStartor(String startor) {
		this.startor = startor;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Long getCurnodeid() {
		return curnodeid;
	}

	public void setCurnodeid(Long curnodeid) {
		this.curnodeid = curnodeid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
