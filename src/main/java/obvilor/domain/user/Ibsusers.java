package obvilor.domain.user;

public class Ibsusers {

	private Long id;
	private String userid;
	private String loginid;
	private String password;
	private String labornum;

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
}
