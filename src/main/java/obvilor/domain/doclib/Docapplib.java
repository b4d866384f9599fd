/*
 * Data holder that ties an app to a document library libnum and an ownertable, with isrelapp and
 * relquery strings; it has plain accessors only.
 */
package obvilor.domain.doclib;

public class Docapplib {

	private Long id;
	private String app;
	private String libnum;
	/**
	 * isrelapp is a String, not a boolean, so callers compare any flag value as text.
	 */
	private String isrelapp;
	private String ownertable;
	/**
	 * relquery is kept as an opaque String; nothing here parses it.
	 */
	private String relquery;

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

	public String getLibnum() {
		return libnum;
	}

	public void setLibnum(String libnum) {
		this.libnum = libnum;
	}

	public String getIsrelapp() {
		return isrelapp;
	}

	public void setIsrelapp(String isrelapp) {
		this.isrelapp = isrelapp;
	}

	public String getOwnertable() {
		return ownertable;
	}

	public void setOwnertable(String ownertable) {
		this.ownertable = ownertable;
	}

	public String getRelquery() {
		return relquery;
	}

	public void setRelquery(String relquery) {
		this.relquery = relquery;
	}
}
