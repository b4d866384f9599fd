/*
 * Plain bean pairing a grpname with a bicenter under a Long id; fields start null and each setter
 * stores whatever it is given, null included.
 */
package obvilor.domain.user;

public class Ibsgroups {

	private Long id;
	private String grpname;
	private String bicenter;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGrpname() {
		return grpname;
	}

	public void setGrpname(String grpname) {
		this.grpname = grpname;
	}

	public String getBicenter() {
		return bicenter;
	}

	public void setBicenter(String bicenter) {
		this.bicenter = bicenter;
	}
}
