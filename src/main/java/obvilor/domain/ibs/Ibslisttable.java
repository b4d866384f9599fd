/*
 * Ties a listname to a tablename and a targetfield, and carries two separate where strings,
 * listwhere and validwhere; the bean only stores these values and builds no query from them.
 */
package obvilor.domain.ibs;

public class Ibslisttable {

	private Long id;
	private String listname;
	/**
	 * The field name tablename is also used in Ibstables, Ibstablecols, Ibstabindex and
	 * Ibstabindexkey.
	 */
	private String tablename;
	private String targetfield;
	/**
	 * listwhere and validwhere are independent strings: setting one leaves the other untouched,
	 * and either may be null.
	 */
	private String listwhere;
	private String validwhere;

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

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getTargetfield() {
		return targetfield;
	}

	public void setTargetfield(String targetfield) {
		this.targetfield = targetfield;
	}

	public String getListwhere() {
		return listwhere;
	}

	public void setListwhere(String listwhere) {
		this.listwhere = listwhere;
	}

	public String getValidwhere() {
		return validwhere;
	}

	public void setValidwhere(String validwhere) {
		this.validwhere = validwhere;
	}
}
