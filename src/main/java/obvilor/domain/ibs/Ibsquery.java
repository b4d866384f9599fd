/*
 * Holds one named querystring for an app and userid, with a description and two flag strings,
 * isdefault and ispublic. The class checks nothing, so several instances for the same app and
 * userid can all carry an isdefault value at the same time.
 */
package obvilor.domain.ibs;

public class Ibsquery {

	private Long id;
	private String app;
	private String userid;
	private String queryname;
	private String description;
	/**
	 * querystring is kept as raw text, and the bean neither parses nor escapes it.
	 */
	private String querystring;
	/**
	 * isdefault and ispublic are Strings rather than booleans, so any text or null is accepted.
	 */
	private String isdefault;
	private String ispublic;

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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getQueryname() {
		return queryname;
	}

	public void setQueryname(String queryname) {
		this.queryname = queryname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuerystring() {
		return querystring;
	}

	public void setQuerystring(String querystring) {
		this.querystring = querystring;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}
}
