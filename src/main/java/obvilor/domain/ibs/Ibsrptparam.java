/*
 * Holds one parameter of a report identified by app and rptname: its parampos, paramname,
 * description and paramvalue, a paramfield string, three lookup strings (lookuptype, lookuplist
 * and lookupfile) and an autodata string. Every field is independent; setting lookuptype neither
 * requires nor clears lookuplist or lookupfile.
 */
package obvilor.domain.ibs;

public class Ibsrptparam {

	private Long id;
	private String app;
	private String rptname;
	/**
	 * parampos is a boxed Long that starts null, so code that orders parameters by it must handle
	 * null before comparing.
	 */
	private Long parampos;
	private String paramname;
	private String description;
	/**
	 * paramvalue is always held as text, and this class converts it to no other type.
	 */
	private String paramvalue;
	private String paramfield;
	/**
	 * lookuptype, lookuplist and lookupfile are stored as given; nothing in this class chooses
	 * which of them applies for a given lookuptype.
	 */
	private String lookuptype;
	private String lookuplist;
	private String lookupfile;
	/**
	 * autodata is a plain string with no fixed set of values.
	 */
	private String autodata;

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

	public String getRptname() {
		return rptname;
	}

	public void setRptname(String rptname) {
		this.rptname = rptname;
	}

	public Long getParampos() {
		return parampos;
	}

	public void setParampos(Long parampos) {
		this.parampos = parampos;
	}

	public String getParamname() {
		return paramname;
	}

	public void setParamname(String paramname) {
		this.paramname = paramname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}

	public String getParamfield() {
		return paramfield;
	}

	public void setParamfield(String paramfield) {
		this.paramfield = paramfield;
	}

	public String getLookuptype() {
		return lookuptype;
	}

	public void setLookuptype(String lookuptype) {
		this.lookuptype = lookuptype;
	}

	public String getLookuplist() {
		return lookuplist;
	}

	public void setLookuplist(String lookuplist) {
		this.lookuplist = lookuplist;
	}

	public String getLookupfile() {
		return lookupfile;
	}

	public void setLookupfile(String lookupfile) {
		this.lookupfile = lookupfile;
	}

	public String getAutodata() {
		return autodata;
	}

	public void setAutodata(String autodata) {
		this.autodata = autodata;
	}
}
