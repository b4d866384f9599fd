/*
 * Maps a systemid to a sysname under a Long id; Ibsmenus and Ibsportal also have a field named
 * systemid.
 */
package obvilor.domain.ibs;

public class Ibssystem {

	private Long id;
	private String systemid;
	private String sysname;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	public String getSysname() {
		return sysname;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}
}
