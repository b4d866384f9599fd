/*
 * Holds one value and its valdesc under a listname, plus a Long orderby number.
 */
package obvilor.domain.ibs;

public class Ibslistvalue {

	private Long id;
	private String listname;
	private String value;
	private String valdesc;
	/**
	 * orderby is a boxed Long that is null until set, so any code that sorts by it must handle
	 * null before unboxing or comparing.
	 */
	private Long orderby;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValdesc() {
		return valdesc;
	}

	public void setValdesc(String valdesc) {
		this.valdesc = valdesc;
	}

	public Long getOrderby() {
		return orderby;
	}

	public void setOrderby(Long orderby) {
		this.orderby = orderby;
	}
}
