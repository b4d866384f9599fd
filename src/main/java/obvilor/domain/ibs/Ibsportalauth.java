/*
 * Pairs a portal name with a grpname and a Long position; equals is not overridden and nothing
 * checks uniqueness, so instances with the same portal and grpname stay distinct objects.
 */
package obvilor.domain.ibs;

public class Ibsportalauth {

	private Long id;
	private String portal;
	private String grpname;
	/**
	 * position starts null, so unboxing it before setPosition runs throws NullPointerException.
	 */
	private Long position;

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

	public String getGrpname() {
		return grpname;
	}

	public void setGrpname(String grpname) {
		this.grpname = grpname;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
