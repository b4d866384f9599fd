/*
 * Holds one row for an app, with a description, a searchlist and its listtype, a searchbandfld
 * string, and two flag strings, isdepartment and islabor. The fields are independent and
 * unchecked, so both flags may be set at the same time.
 */
package obvilor.domain.ibs;

public class Ibstreesearch {

	private Long id;
	private String app;
	private String description;
	private String searchlist;
	/**
	 * Ibslist also has a field named listtype; here it is only a string and is never checked
	 * against a list.
	 */
	private String listtype;
	private String searchbandfld;
	/**
	 * isdepartment and islabor are Strings rather than booleans, so any value, null included, is
	 * stored.
	 */
	private String isdepartment;
	private String islabor;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSearchlist() {
		return searchlist;
	}

	public void setSearchlist(String searchlist) {
		this.searchlist = searchlist;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public String getSearchbandfld() {
		return searchbandfld;
	}

	public void setSearchbandfld(String searchbandfld) {
		this.searchbandfld = searchbandfld;
	}

	public String getIsdepartment() {
		return isdepartment;
	}

	public void setIsdepartment(String isdepartment) {
		this.isdepartment = isdepartment;
	}

	public String getIslabor() {
		return islabor;
	}

	public void setIslabor(String islabor) {
		this.islabor = islabor;
	}
}
