/*
 * Plain bean joining a grpname to a userid under a Long id; both are bare strings, so nothing here
 * checks that either exists elsewhere.
 */
package obvilor.domain.user;

public class Ibsgroupusers {

	private Long id;
	private String grpname;
	private String userid;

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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
