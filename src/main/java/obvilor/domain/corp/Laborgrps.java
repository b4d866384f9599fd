/*
 * Data holder that links a labornum to a groupname under an id, with plain get and set methods and
 * no checks.
 */
package obvilor.domain.corp;

public class Laborgrps {

	private Long id;
	private String groupname;
	private String labornum;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getLabornum() {
		return labornum;
	}

	public void setLabornum(String labornum) {
		this.labornum = labornum;
	}
}
