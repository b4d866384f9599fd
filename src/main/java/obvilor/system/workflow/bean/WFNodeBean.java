/*
 * Flat bean for one workflow node on the designer canvas: id, condition, custom class,
 * description, merge flag, title, type, canvas coordinates, and its task assignment and
 * notification lists, all with plain accessors and no validation.
 */
package obvilor.system.workflow.bean;

import java.util.List;

import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftasknotify;

/**
 * 流程节点（流程图设计器使用，转成JSON输出）
 */
public class WFNodeBean {
	private Long id;
	private String condition;                       //条件
	private String customclass;                     //自定义类
	private String desc;                            //描述
	/**
	 * Kept as text rather than a boolean, so it holds whatever value the caller stores.
	 */
	private String isaggre;                         //是否汇聚
	private String title;                           //标题
	private String type;                            //节点类型
	/**
	 * Boxed Integer coordinates stay null until set.
	 */
	private Integer x;                              //画布X坐标
	private Integer y;                              //画布Y坐标
	/**
	 * The setters store the given list references directly, so later changes to a passed list show
	 * through the getters.
	 */
	private List<Wftaskassign> wftaskassignList;    //任务指派定义
	private List<Wftasknotify> wftasknotifyList;    //任务通知定义

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getIsaggre() {
		return isaggre;
	}
	public void setIsaggre(String isaggre) {
		this.isaggre = isaggre;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getX() {
		return x;
	}
	public void setX(Integer x) {
		this.x = x;
	}
	public Integer getY() {
		return y;
	}
	public void setY(Integer y) {
		this.y = y;
	}
	public List<Wftaskassign> getWftaskassignList() {
		return wftaskassignList;
	}
	public void setWftaskassignList(List<Wftaskassign> wftaskassignList) {
		this.wftaskassignList = wftaskassignList;
	}
	public List<Wftasknotify> getWftasknotifyList() {
		return wftasknotifyList;
	}
	public void setWftasknotifyList(List<Wftasknotify> wftasknotifyList) {
		this.wftasknotifyList = wftasknotifyList;
	}
}
