/*
 * Bean holding a listname and a listtype under a Long id; Ibslistcolmap, Ibslisttable,
 * Ibslistvalue and Ibstablecols each have a field with the same name, listname.
 */
package obvilor.domain.ibs;

public class Ibslist {

	private Long id;
	private String listname;
	private String listtype;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}
}
