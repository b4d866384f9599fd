/*
 * Holds a portal name with a description, a systemid and a roworcol string under a Long id; every
 * value is stored exactly as given.
 */
package obvilor.domain.ibs;

public class Ibsportal {

	private Long id;
	/**
	 * The field name portal is also used in Ibsportalauth and Ibsportlets.
	 */
	private String portal;
	private String description;
	private String systemid;
	/**
	 * roworcol is free text: nothing limits it to particular values, so readers must handle any
	 * string, null included.
	 */
	private String roworcol;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	public String getRoworcol() {
		return roworcol;
	}

	public void setRoworcol(String roworcol) {
		this.roworcol = roworcol;
	}
}
