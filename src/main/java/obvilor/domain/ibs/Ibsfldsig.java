/*
 * Holds one row of five values, a Long id plus the fldsig, app, sigtype and condition strings,
 * each set and read through plain accessors that check nothing.
 */
package obvilor.domain.ibs;

public class Ibsfldsig {

	private Long id;
	/**
	 * The field name fldsig is also used in Ibsfldsigline and Ibsfldsiglist, which each carry a
	 * fldsig string too.
	 */
	private String fldsig;
	private String app;
	private String sigtype;
	private String condition;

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

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getSigtype() {
		return sigtype;
	}

	public void setSigtype(String sigtype) {
		this.sigtype = sigtype;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
