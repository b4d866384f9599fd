/*
 * Data holder for a document library row. DoclibarySrvImpl uses libpath to create, rename and
 * delete the matching directory, and DocumentSrvImpl copies libnum onto attached documents.
 */
package obvilor.domain.doclib;

public class Doclibary {

	private Long id;
	private String libnum;
	private String description;
	private String haschild;
	private String parent;
	/**
	 * Changing libpath on a saved row makes DoclibarySrvImpl.beforeUpdate rename the old directory
	 * to the new path.
	 */
	private String libpath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLibnum() {
		return libnum;
	}

	public void setLibnum(String libnum) {
		this.libnum = libnum;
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

	public String getLibpath() {
		return libpath;
	}

	public void setLibpath(String libpath) {
		this.libpath = libpath;
	}
}
