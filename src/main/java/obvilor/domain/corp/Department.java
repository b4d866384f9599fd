/*
 * Data holder for a Department row: an id, a department number, a description, and the haschild
 * and parent strings, with plain get and set methods and no checks.
 */
package obvilor.domain.corp;

public class Department {

	private Long id;
	private String deptnum;
	private String description;
	private String haschild;
	/**
	 * parent is a plain String, not a Department reference, and nothing here checks it.
	 */
	private String parent;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHaschild() {
		return haschild;
	}

	public void setHaschild(String haschild) {
		this.haschild = haschild;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
