/*
 * Mutable bean holding a keyvalue, header text, an image and a url, three type or placement
 * strings (elementtype, menutype and moduleapp), a parentmod string, a visible flag string, a
 * systemid and a Long position. No field is checked or given a default, so every value reads back
 * null until it is set.
 */
package obvilor.domain.ibs;

public class Ibsmenus {

	private Long id;
	private String keyvalue;
	private String header;
	private String image;
	private String url;
	private String elementtype;
	private String menutype;
	private String moduleapp;
	/**
	 * parentmod is a plain string; no method here checks that it matches another instance's
	 * keyvalue or moduleapp, so no link between rows is enforced by this class.
	 */
	private String parentmod;
	/**
	 * visible is a String, not a boolean; any text is accepted and read back unchanged.
	 */
	private String visible;
	/**
	 * The field name systemid is also used in Ibsportal and Ibssystem.
	 */
	private String systemid;
	/**
	 * position is a boxed Long that starts null, so ordering by it needs a null check before
	 * unboxing.
	 */
	private Long position;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getElementtype() {
		return elementtype;
	}

	public void setElementtype(String elementtype) {
		this.elementtype = elementtype;
	}

	public String getMenutype() {
		return menutype;
	}

	public void setMenutype(String menutype) {
		this.menutype = menutype;
	}

	public String getModuleapp() {
		return moduleapp;
	}

	public void setModuleapp(String moduleapp) {
		this.moduleapp = moduleapp;
	}

	public String getParentmod() {
		return parentmod;
	}

	public void setParentmod(String parentmod) {
		this.parentmod = parentmod;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
