/*
 * Holds one logged operation: a labornum, the ownertable and ownerid it concerns, an opcontent
 * string, the opsql text, an opdate and a userip. Every field is a String except the Long id and
 * the Date.
 */
package obvilor.domain.ibs;

import java.util.Date;

public class Ibssqllog {

	private Long id;
	private String labornum;
	private String ownertable;
	/**
	 * ownerid is a String, even though the id field of this class is a Long.
	 */
	private String ownerid;
	private String opcontent;
	/**
	 * opsql is held word for word; nothing here trims it or limits its length.
	 */
	private String opsql;
	/**
	 * setOpdate keeps the Date reference it is given and getOpdate returns that same object, so
	 * later changes to it show through.
	 */
	private Date opdate;
	private String userip;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLabornum() {
		return labornum;
	}

	public void setLabornum(String labornum) {
		this.labornum = labornum;
	}

	public String getOwnertable() {
		return ownertable;
	}

	public void setOwnertable(String ownertable) {
		this.ownertable = ownertable;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getOpcontent() {
		return opcontent;
	}

	public void setOpcontent(String opcontent) {
		this.opcontent = opcontent;
	}

	public String getOpsql() {
		return opsql;
	}

	public void setOpsql(String opsql) {
		this.opsql = opsql;
	}

	public Date getOpdate() {
		return opdate;
	}

	public void setOpdate(Date opdate) {
		this.opdate = opdate;
	}

	public String getUserip() {
		return userip;
	}

	public void setUserip(String userip) {
		this.userip = userip;
	}
}
