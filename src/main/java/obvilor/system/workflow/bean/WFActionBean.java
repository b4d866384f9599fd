/*
 * Flat bean for one workflow action between two nodes: from and to hold node ids, and the other
 * fields hold its name, content, type, order, condition, condition class, default flag,
 * description and direction, all with plain accessors and no validation.
 */
package obvilor.system.workflow.bean;

/**
 * 流程动作，即两节点间的连线（流程图设计器使用，转成JSON输出）
 */
public class WFActionBean {
	/**
	 * Id of the action itself, separate from the from and to node ids.
	 */
	private Long id;
	private Long from;                  //起始节点ID
	private Long to;                    //结束节点ID
	private String action;              //动作名称
	private String actionstring;        //动作内容
	private String actiontype;          //动作类型
	/**
	 * A boxed Long, so it is null until set.
	 */
	private Long actorderby;            //排序
	/**
	 * condition and conditionclass are independent strings, and nothing here relates one to the
	 * other.
	 */
	private String condition;           //条件
	private String conditionclass;      //条件类
	/**
	 * Kept as text rather than a boolean, so it holds whatever value the caller stores.
	 */
	private String defaultsel;          //是否默认选择
	private String description;         //描述
	/**
	 * Also stored as text; this bean gives its values no meaning.
	 */
	private String ispositive;          //正向/反向

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getFrom() {
		return from;
	}
	public void setFrom(Long from) {
		this.from = from;
	}
	public Long getTo() {
		return to;
	}
	public void setTo(Long to) {
		this.to = to;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getActionstring() {
		return actionstring;
	}
	public void setActionstring(String actionstring) {
		this.actionstring = actionstring;
	}
	public String getActiontype() {
		return actiontype;
	}
	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIspositive() {
		return ispositive;
	}
	public void setIspositive(String ispositive) {
		this.ispositive = ispositive;
	}
}
