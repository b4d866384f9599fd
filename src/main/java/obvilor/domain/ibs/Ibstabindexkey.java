/*
 * Holds one colname for the index named by the pair tablename and idxname; there is a single
 * colname field, so an index with several columns needs one instance per column, and no column
 * order is recorded.
 */
package obvilor.domain.ibs;

public class Ibstabindexkey {

	private Long id;
	private String tablename;
	private String idxname;
	private String colname;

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

	public String getIdxname() {
		return idxname;
	}

	public void setIdxname(String idxname) {
		this.idxname = idxname;
	}

	public String getColname() {
		return colname;
	}

	public void setColname(String colname) {
		this.colname = colname;
	}
}
