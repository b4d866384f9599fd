/*
 * Plain mutable bean that pairs a fldsig string with a fieldid and two flag strings; nothing is
 * validated, and every field starts null.
 */
package obvilor.domain.ibs;

public class Ibsfldsigline {

	private Long id;
	private String fldsig;
	private String fieldid;
	/**
	 * readonly and required are Strings rather than booleans, so any text or null is stored as
	 * given, and callers decide which values count as set.
	 */
	private String readonly;
	private String required;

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

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}
}
