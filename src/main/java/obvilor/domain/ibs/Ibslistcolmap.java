/*
 * Holds, for one listname, a lookupcol and targetcol pair plus a nullfill string, all stored as
 * given with no checks on their contents.
 */
package obvilor.domain.ibs;

public class Ibslistcolmap {

	private Long id;
	private String listname;
	private String lookupcol;
	private String targetcol;
	/**
	 * nullfill is only text here: no method in the class reads it or substitutes any other value,
	 * so an unset nullfill stays null.
	 */
	private String nullfill;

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

	public String getLookupcol() {
		return lookupcol;
	}

	public void setLookupcol(String lookupcol) {
		this.lookupcol = lookupcol;
	}

	public String getTargetcol() {
		return targetcol;
	}

	public void setTargetcol(String targetcol) {
		this.targetcol = targetcol;
	}

	public String getNullfill() {
		return nullfill;
	}

	public void setNullfill(String nullfill) {
		this.nullfill = nullfill;
	}
}
