/*
 * Plain bean with a Long id and three strings, action, tablecol and actionstring, stored as given
 * with no parsing or checks. Wfaction has fields of the same names, but no reference joins the
 * classes.
 */
package obvilor.domain.workflow;

public class Wfactionlist {

	private Long id;
	private String action;
	private String tablecol;
	private String actionstring;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTablecol() {
		return tablecol;
	}

	public void setTablecol(String tablecol) {
		this.tablecol = tablecol;
	}

	public String getActionstring() {
		return actionstring;
	}

	public void setActionstring(String actionstring) {
		this.actionstring = actionstring;
	}
}
