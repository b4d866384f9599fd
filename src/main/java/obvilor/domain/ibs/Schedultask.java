/*
 * Holds a description, a classname, a cronexp and a status under a Long id; none of these values
 * is parsed or checked here.
 */
package obvilor.domain.ibs;

/**
 * 调度任务：classname为schedultask.Task的子类，按cronexp调度，status为“启用”时随系统启动
 */
public class Schedultask {

	private Long id;
	private String description;
	private String classname;
	/**
	 * cronexp is kept as raw text, so setCronexp accepts any string, a malformed one included.
	 */
	private String cronexp;
	/**
	 * status is free text with no default, so a new instance has a null status.
	 */
	private String status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getCronexp() {
		return cronexp;
	}

	public void setCronexp(String cronexp) {
		this.cronexp = cronexp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
