/*
 * Data holder that pairs a deptnum with a deptance string under an id; it has getters and setters
 * only, with no validation.
 */
package obvilor.domain.corp;

public class Deptance {

	private Long id;
	private String deptnum;
	private String deptance;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDeptnum() {
		return deptnum;
	}

	public void setDeptnum(String deptnum) {
		this.deptnum = deptnum;
	}

	public String getDeptance() {
		return deptance;
	}

	public void setDeptance(String deptance) {
		this.deptance = deptance;
	}
}
