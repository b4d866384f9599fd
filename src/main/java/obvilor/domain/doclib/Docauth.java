/*
 * Data holder for a docnum and grpname pair with docread and docedit strings; it has accessors
 * only, with no checks on the values.
 */
package obvilor.domain.doclib;

public class Docauth {

	private Long id;
	private String docnum;
	private String grpname;
	/**
	 * docread and docedit are Strings rather than booleans, so their values are compared as text.
	 */
	private String docread;
	private String docedit;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDocnum() {
		return docnum;
	}

	public void setDocnum(String docnum) {
		this.docnum = docnum;
	}

	public String getGrpname() {
		return grpname;
	}

	public void setGrpname(String grpname) {
		this.grpname = grpname;
	}

	public String getDocread() {
		return docread;
	}

	public void setDocread(String docread) {
		this.docread = docread;
	}

	public String getDocedit() {
		return docedit;
	}

	public void setDocedit(String docedit) {
		this.docedit = docedit;
	}
}
