/*
 * Holds a named ibsvar with up to three string values, ibsvalue, ibsvalue2 and ibsvalue3, each
 * stored and returned unchanged through its own getter and setter.
 */
package obvilor.domain.ibs;

public class Ibsglobal {

	private Long id;
	private String ibsvar;
	private String ibsvalue;
	/**
	 * The second and third values are separate fields: setting one never touches the others, and
	 * any value left unset reads back as null.
	 */
	private String ibsvalue2;
	private String ibsvalue3;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIbsvar() {
		return ibsvar;
	}

	public void setIbsvar(String ibsvar) {
		this.ibsvar = ibsvar;
	}

	public String getIbsvalue() {
		return ibsvalue;
	}

	public void setIbsvalue(String ibsvalue) {
		this.ibsvalue = ibsvalue;
	}

	public String getIbsvalue2() {
		return ibsvalue2;
	}

	public void setIbsvalue2(String ibsvalue2) {
		this.ibsvalue2 = ibsvalue2;
	}

	public String getIbsvalue3() {
		return ibsvalue3;
	}

	public void setIbsvalue3(String ibsvalue3) {
		this.ibsvalue3 = ibsvalue3;
	}
}
