/*
 * Mutable bean that links a fldsig string to a relname and a readonly flag string; all three are
 * stored unchecked and stay null until set.
 */
package obvilor.domain.ibs;

public class Ibsfldsiglist {

	private Long id;
	private String fldsig;
	/**
	 * The field name relname is also used in Ibsrelation.
	 */
	private String relname;
	private String readonly;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFldsig() {
		return fldsig;
	}

	public void setFldsig(String fldsig) {
		this.fldsig = fldsig;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}
}
