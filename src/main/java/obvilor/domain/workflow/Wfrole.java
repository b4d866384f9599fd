/*
 * Plain bean holding a wfrole, a roletype and a value under a Long id; roletype and value are
 * independent Strings here and nothing checks either.
 */
package obvilor.domain.workflow;

public class Wfrole {

	private Long id;
	private String wfrole;
	private String roletype;
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getWfrole() {
		return wfrole;
	}

	public void setWfrole(String wfrole) {
		this.wfrole = wfrole;
	}

	public String getRoletype() {
		return roletype;
	}

	public void setRoletype(String roletype) {
		this.roletype = roletype;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
