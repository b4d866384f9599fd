/*
 * Holds a relname that names a link between a parent string and a child string, plus a reltype, a
 * listwhere string, a defaultvalue and an updelete string. No method here resolves parent or child
 * or applies listwhere; the bean only stores these values.
 */
package obvilor.domain.ibs;

public class Ibsrelation {

	private Long id;
	private String parent;
	private String child;
	/**
	 * The field name relname is also used in Ibsfldsiglist.
	 */
	private String relname;
	private String reltype;
	private String listwhere;
	private String defaultvalue;
	/**
	 * updelete is a plain String with no fixed set of values, and it reads back exactly as it was
	 * set.
	 */
	private String updelete;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getReltype() {
		return reltype;
	}

	public void setReltype(String reltype) {
		this.reltype = reltype;
	}

	public String getListwhere() {
		return listwhere;
	}

	public void setListwhere(String listwhere) {
		this.listwhere = listwhere;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getUpdelete() {
		return updelete;
	}

	public void setUpdelete(String updelete) {
		this.updelete = updelete;
	}
}
