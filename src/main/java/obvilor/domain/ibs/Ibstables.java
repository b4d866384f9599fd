/*
 * Holds one tablename with its description, a classname and a servicename, and a set of string
 * flags: logenable, authlevel, changed, userdefined, restoredata and issystem. Each field is
 * stored and returned unchanged, and no method combines the fields or checks one against another.
 */
package obvilor.domain.ibs;

public class Ibstables {

	private Long id;
	/**
	 * The field name tablename is also used in Ibstablecols, Ibstabindex, Ibstabindexkey and
	 * Ibslisttable.
	 */
	private String tablename;
	private String description;
	private String classname;
	/**
	 * classname and servicename are plain strings; the bean loads no class from them and looks
	 * nothing up.
	 */
	private String servicename;
	private String logenable;
	/**
	 * authlevel is a String, so any ordering of levels depends on how readers compare the text,
	 * not on numeric values.
	 */
	private String authlevel;
	private String changed;
	private String userdefined;
	/**
	 * restoredata and issystem, like the other flags here, are Strings that start null and accept
	 * any text.
	 */
	private String restoredata;
	private String issystem;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getLogenable() {
		return logenable;
	}

	public void setLogenable(String logenable) {
		this.logenable = logenable;
	}

	public String getAuthlevel() {
		return authlevel;
	}

	public void setAuthlevel(String authlevel) {
		this.authlevel = authlevel;
	}

	public String getChanged() {
		return changed;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public String getUserdefined() {
		return userdefined;
	}

	public void setUserdefined(String userdefined) {
		this.userdefined = userdefined;
	}

	public String getRestoredata() {
		return restoredata;
	}

	public void setRestoredata(String restoredata) {
		this.restoredata = restoredata;
	}

	public String getIssystem() {
		return issystem;
	}

	public void setIssystem(String issystem) {
		this.issystem = issystem;
	}
}
