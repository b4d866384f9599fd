/*
 * Plain bean for one Wfnode under a wfname and wfrevision pair, with a nodetype, title and
 * description texts, a condition and customclass, an isaggre text and canvas coordinates. Its Long
 * id has the same type as startnodeid, endnodeid, curnodeid and nodeid in the other workflow
 * beans, but nothing here enforces those links.
 */
package obvilor.domain.workflow;

public class Wfnode {

	private Long id;
	private String wfname;
	private Long wfrevision;
	/**
	 * Free text; Wftrans has a nodetype field of its own that is not linked to this one.
	 */
	private String nodetype;
	private String title;
	private String description;
	private String condition;
	/**
	 * Held as a String only; nothing here loads or runs it.
	 */
	private String customclass;
	/**
	 * A String, not a boolean, with no restriction on its values.
	 */
	private String isaggre;
	/**
	 * The xcanvas and ycanvas fields are Integer, so an unset value is null and unboxing it throws
	 * NullPointerException.
	 */
	private Integer xcanvas;
	private Integer ycanvas;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getWfname() {
		return wfname;
	}

	public void setWfname(String wfname) {
		this.wfname = wfname;
	}

	public Long getWfrevision() {
		return wfrevision;
	}

	public void setWfrevision(Long wfrevision) {
		this.wfrevision = wfrevision;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getCustomclass() {
		return customclass;
	}

	public void setCustomclass(String customclass) {
		this.customclass = customclass;
	}

	public String getIsaggre() {
		return isaggre;
	}

	public void setIsaggre(String isaggre) {
		this.isaggre = isaggre;
	}

	public Integer getXcanvas() {
		return xcanvas;
	}

	public void setXcanvas(Integer xcanvas) {
		this.xcanvas = xcanvas;
	}

	public Integer getYcanvas() {
		return ycanvas;
	}

	public void setYcanvas(Integer ycanvas) {
		this.ycanvas = ycanvas;
	}
}
