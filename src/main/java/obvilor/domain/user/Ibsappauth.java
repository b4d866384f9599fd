/*
 * Plain bean holding app, grpname and keyvalue under a Long id, with paired getters and setters
 * and no logic. Every field starts null, and since no equals or hashCode is declared, two objects
 * with equal ids are still distinct.
 */
package obvilor.domain.user;

public class Ibsappauth {

	private Long id;
	private String app;
	private String grpname;
	private String keyvalue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getGrpname() {
		return grpname;
	}

	public void setGrpname(String grpname) {
		this.grpname = grpname;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}
}
