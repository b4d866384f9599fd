/*
 * Plain bean for one user record: userid, loginid, password, labornum, status, an expiredate and
 * the laborname text. Getters and setters only store and return values; nothing is checked or
 * derived here. The labornum value is the key LaborNameField uses to look up a Labor, so laborname
 * changes only when that lookup fills it.
 */
package obvilor.domain.user;

import java.util.Date;

public class Ibsusers {

	private Long id;
	private String userid;
	private String loginid;
	private String password;
	private String labornum;
	private String status;
	/**
	 * The Date is kept by reference: getExpiredate hands back the same object it was given, so
	 * changing that object changes this user too.
	 */
	private Date expiredate;
	// 虚拟字段（不存库）：所对应人员的姓名，由字段类 LaborNameField 取值
	private String laborname;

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

	public String getLabornum() {
		return labornum;
	}

	public void setLabornum(String labornum) {
		this.labornum = labornum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(Date expiredate) {
		this.expiredate = expiredate;
	}

	public String getLaborname() {
		return laborname;
	}

	public void setLaborname(String laborname) {
		this.laborname = laborname;
	}
}
