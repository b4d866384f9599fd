/*
 * Data holder for a Labor row. MsgsenderSrvImpl looks up the message sender and recipients by
 * labornum and reads email for mail delivery. Every member is a plain get or set with no checks.
 */
package obvilor.domain.corp;

import java.util.Date;

public class Labor {

	private Long id;
	/**
	 * Looked up with findUniqueBy in MsgsenderSrvImpl, after the caller trims the number.
	 */
	private String labornum;
	private String laborname;
	/**
	 * Used as a mail recipient only when it is non-null and has an @ at an index greater than
	 * zero.
	 */
	private String email;
	private String deptnum;
	private String corpnum;
	private String sitenum;
	private String authalldept;
	private String consign;
	/**
	 * consigsdate and consigedate are Dates that may be null; nothing here ties them to consign.
	 */
	private Date consigsdate;
	private Date consigedate;
	/**
	 * navmenutype, showmind and worktime are free Strings; no values are enforced here.
	 */
	private String navmenutype;
	private String showmind;
	private String worktime;
	/**
	 * A boxed Double, so it can be null, and unboxing a null throws NullPointerException.
	 */
	private Double workhours;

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

	public String getLaborname() {
		return laborname;
	}

	public void setLaborname(String laborname) {
		this.laborname = laborname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeptnum() {
		return deptnum;
	}

	public void setDeptnum(String deptnum) {
		this.deptnum = deptnum;
	}

	public String getCorpnum() {
		return corpnum;
	}

	public void setCorpnum(String corpnum) {
		this.corpnum = corpnum;
	}

	public String getSitenum() {
		return sitenum;
	}

	public void setSitenum(String sitenum) {
		this.sitenum = sitenum;
	}

	public String getAuthalldept() {
		return authalldept;
	}

	public void setAuthalldept(String authalldept) {
		this.authalldept = authalldept;
	}

	public String getConsign() {
		return consign;
	}

	public void setConsign(String consign) {
		this.consign = consign;
	}

	public Date getConsigsdate() {
		return consigsdate;
	}

	public void setConsigsdate(Date consigsdate) {
		this.consigsdate = consigsdate;
	}

	public Date getConsigedate() {
		return consigedate;
	}

	public void setConsigedate(Date consigedate) {
		this.consigedate = consigedate;
	}

	public String getNavmenutype() {
		return navmenutype;
	}

	public void setNavmenutype(String navmenutype) {
		this.navmenutype = navmenutype;
	}

	public String getShowmind() {
		return showmind;
	}

	public void setShowmind(String showmind) {
		this.showmind = showmind;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public Double getWorkhours() {
		return workhours;
	}

	public void setWorkhours(Double workhours) {
		this.workhours = workhours;
	}
}
