/*
 * Data holder that ties an expname to an ownertable and userid, with isdefault and isshare
 * strings; it has accessors only and no checks.
 */
package obvilor.domain.ibs;

public class Ibsexports {

	private Long id;
	private String expname;
	private String ownertable;
	private String userid;
	/**
	 * isdefault and isshare are Strings, not booleans, so nothing here stops several rows for one
	 * user and table from all being marked default.
	 */
	private String isdefault;
	private String isshare;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getExpname() {
		return expname;
	}

	public void setExpname(String expname) {
		this.expname = expname;
	}

	public String getOwnertable() {
		return ownertable;
	}

	public void setOwnertable(String ownertable) {
		this.ownertable = ownertable;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getIsshare() {
		return isshare;
	}

	public void setIsshare(String isshare) {
		this.isshare = isshare;
	}
}
