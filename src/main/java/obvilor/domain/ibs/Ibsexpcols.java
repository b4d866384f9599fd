/*
 * Data holder for one row that ties an expname to a tablename and colname, with a position and a
 * userid, and plain accessors.
 */
package obvilor.domain.ibs;

public class Ibsexpcols {

	private Long id;
	private String expname;
	private String tablename;
	private String colname;
	/**
	 * position is a boxed Long, so it can be null, and code that orders rows by it must handle
	 * that.
	 */
	private Long position;
	private String userid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getExpname() {
		return expname;
	}

	public void setExpname(String expname) {
		this.expname = expname;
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

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
