/*
 * Plain bean carrying a startnodeid and an endnodeid, both Long like Wfnode's id, plus the wfname
 * and wfrevision pair, condition texts, ordering numbers and the startpt and endpt integers. It
 * has no behaviour: every field starts null and every setter accepts any value, so nothing here
 * ensures the node ids match existing Wfnode rows.
 */
package obvilor.domain.workflow;

public class Wfaction {

	private Long id;
	private String wfname;
	/**
	 * The wfname and wfrevision pair recurs in all workflow beans here except Wfactionlist and
	 * Wfrole; a value set here is not checked against theirs.
	 */
	private Long wfrevision;
	private String action;
	private String actiontype;
	/**
	 * Wfactionlist also has action and actionstring fields, but no reference joins the two
	 * classes, so each holds its own copy.
	 */
	private String actionstring;
	/**
	 * Long wrapper, so it may be null; code that sorts by it or unboxes it must handle an unset
	 * value.
	 */
	private Long actorderby;
	/**
	 * The condition and conditionclass fields are both plain Strings; this bean neither parses nor
	 * loads either.
	 */
	private String condition;
	private String conditionclass;
	/**
	 * The defaultsel and ispositive fields are typed String rather than boolean, so their meaning
	 * rests on the text values callers agree on.
	 */
	private String defaultsel;
	private String ispositive;
	/**
	 * Nothing here requires startnodeid and endnodeid to be set or to differ from each other.
	 */
	private Long startnodeid;
	private Long endnodeid;
	/**
	 * The startpt and endpt fields are Integer, so unset values are null and unboxing them throws
	 * NullPointerException.
	 */
	private Integer startpt;
	private Integer endpt;
	private String description;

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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getActionstring() {
		return actionstring;
	}

	public void setActionstring(String actionstring) {
		this.actionstring = actionstring;
	}

	public Long getActorderby() {
		return actorderby;
	}

	public void setActorderby(Long actorderby) {
		this.actorderby = actorderby;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConditionclass() {
		return conditionclass;
	}

	public void setConditionclass(String conditionclass) {
		this.conditionclass = conditionclass;
	}

	public String getDefaultsel() {
		return defaultsel;
	}

	public void setDefaultsel(String defaultsel) {
		this.defaultsel = defaultsel;
	}

	public String getIspositive() {
		return ispositive;
	}

	public void setIspositive(String ispositive) {
		this.ispositive = ispositive;
	}

	public Long getStartnodeid() {
		return startnodeid;
	}

	public void setStartnodeid(Long startnodeid) {
		this.startnodeid = startnodeid;
	}

	public Long getEndnodeid() {
		return endnodeid;
	}

	public void setEndnodeid(Long endnodeid) {
		this.endnodeid = endnodeid;
	}

	public Integer getStartpt() {
		return startpt;
	}

	public void setStartpt(Integer startpt) {
		this.startpt = startpt;
	}

	public Integer getEndpt() {
		return endpt;
	}

	public void setEndpt(Integer endpt) {
		this.endpt = endpt;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
