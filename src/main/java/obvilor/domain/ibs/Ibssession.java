/*
 * Holds one row for a userid and loginid, with a password string, a sessionid, a status string and
 * two java.util.Date values, logintime and lastlogouttime. No method orders the two times or ties
 * status to them.
 */
package obvilor.domain.ibs;

import java.util.Date;

public class Ibssession {

	private Long id;
	private String userid;
	private String loginid;
	private String password;
	private String sessionid;
	/**
	 * status is free text, and the class gives it no default.
	 */
	private String status;
	/**
	 * The Date setters store the caller's object and the getters return that same object, so
	 * changing the Date later also changes what this bean holds.
	 */
	private Date logintime;
	private Date lastlogouttime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getLogintime() {
		return logintime;
	}

	public void setLogintime(Date logintime) {
		this.logintime = logintime;
	}

	public Date getLastlogouttime() {
		return lastlogouttime;
	}

	public void setLastlogouttime(Date lastlogouttime) {
		this.lastlogouttime = lastlogouttime;
	}
}
