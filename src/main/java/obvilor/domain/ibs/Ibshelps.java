/*
 * Bean that pairs an appmenu string with a helppath string under a Long id; the setters store
 * values as given, null included.
 */
package obvilor.domain.ibs;

public class Ibshelps {

	private Long id;
	private String appmenu;
	private String helppath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAppmenu() {
		return appmenu;
	}

	public void setAppmenu(String appmenu) {
		this.appmenu = appmenu;
	}

	public String getHelppath() {
		return helppath;
	}

	public void setHelppath(String helppath) {
		this.helppath = helppath;
	}
}
