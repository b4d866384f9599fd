/*
 * Holds one column of a tablename: its colname and colno, a title, the dbtype and hbtype strings,
 * length and scale, a notnull flag, a primarykeyseq number, an ibsdatatype, and the names
 * classname, listname and inskey. The rest are the flag strings isvirtual, searchable, changed,
 * ispositive and userdefined, plus free remarks. Every field is independent and unchecked, so
 * keeping them consistent with each other is up to the callers.
 */
package obvilor.domain.ibs;

public class Ibstablecols {

	private Long id;
	private String tablename;
	private String colname;
	/**
	 * colno is a boxed Long that is null until set, so sorting columns by it must handle null
	 * before unboxing.
	 */
	private Long colno;
	private String title;
	private String dbtype;
	private String hbtype;
	/**
	 * length and scale are both Longs and accept any value, including null, zero or negative
	 * numbers; the bean does not relate scale to length.
	 */
	private Long length;
	private Long scale;
	/**
	 * notnull is a String flag, not a boolean, so any text is stored, and only the code that reads
	 * it gives it a meaning.
	 */
	private String notnull;
	/**
	 * primarykeyseq is a boxed Long that starts null; this class gives null no meaning of its own.
	 */
	private Long primarykeyseq;
	private String ibsdatatype;
	private String classname;
	/**
	 * Ibslist and Ibsinskey have fields with the same names as listname and inskey; this bean
	 * keeps only the strings, never the objects.
	 */
	private String listname;
	private String inskey;
	/**
	 * isvirtual, searchable, changed, ispositive and userdefined are all Strings with no default,
	 * so each one reads back null until it is set.
	 */
	private String isvirtual;
	private String searchable;
	private String changed;
	private String ispositive;
	private String userdefined;
	private String remarks;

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

	public String getColname() {
		return colname;
	}

	public void setColname(String colname) {
		this.colname = colname;
	}

	public Long getColno() {
		return colno;
	}

	public void setColno(Long colno) {
		this.colno = colno;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}

	public String getHbtype() {
		return hbtype;
	}

	public void setHbtype(String hbtype) {
		this.hbtype = hbtype;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public Long getScale() {
		return scale;
	}

	public void setScale(Long scale) {
		this.scale = scale;
	}

	public String getNotnull() {
		return notnull;
	}

	public void setNotnull(String notnull) {
		this.notnull = notnull;
	}

	public Long getPrimarykeyseq() {
		return primarykeyseq;
	}

	public void setPrimarykeyseq(Long primarykeyseq) {
		this.primarykeyseq = primarykeyseq;
	}

	public String getIbsdatatype() {
		return ibsdatatype;
	}

	public void setIbsdatatype(String ibsdatatype) {
		this.ibsdatatype = ibsdatatype;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getInskey() {
		return inskey;
	}

	public void setInskey(String inskey) {
		this.inskey = inskey;
	}

	public String getIsvirtual() {
		return isvirtual;
	}

	public void setIsvirtual(String isvirtual) {
		this.isvirtual = isvirtual;
	}

	public String getSearchable() {
		return searchable;
	}

	public void setSearchable(String searchable) {
		this.searchable = searchable;
	}

	public String getChanged() {
		return changed;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public String getIspositive() {
		return ispositive;
	}

	public void setIspositive(String ispositive) {
		this.ispositive = ispositive;
	}

	public String getUserdefined() {
		return userdefined;
	}

	public void setUserdefined(String userdefined) {
		this.userdefined = userdefined;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
