/*
 * Data holder for an Ibsapps row: app, description, apptype, page, maintbname, image and
 * defaultquery, all Strings under a Long id, with plain accessors and no checks.
 */
package obvilor.domain.ibs;

public class Ibsapps {

	private Long id;
	private String app;
	private String description;
	private String apptype;
	private String page;
	/**
	 * maintbname is plain text; nothing here checks it against an existing table.
	 */
	private String maintbname;
	private String image;
	/**
	 * defaultquery is kept as an opaque String and is not parsed here.
	 */
	private String defaultquery;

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

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getMaintbname() {
		return maintbname;
	}

	public void setMaintbname(String maintbname) {
		this.maintbname = maintbname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDefaultquery() {
		return defaultquery;
	}

	public void setDefaultquery(String defaultquery) {
		this.defaultquery = defaultquery;
	}
}
