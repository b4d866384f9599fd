/*
 * Base class for scheduled jobs. Quartz calls execute(JobExecutionContext), which takes one of two
 * paths. Without a method name, it passes the map that Schedul.addTask stored to the subclass's
 * execute(Map). With a method name set, it calls that no-argument method by reflection on a new
 * instance of the class named in className. The fields carry the class, cron, group and trigger
 * names that Schedul reads when it schedules, checks and removes the task.
 */
package obvilor.system.schedultask;

import obvilor.system.util.Util;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class Task implements Job {
	
	private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Task.class); 
	
	/**
	 * An empty value is replaced with the runtime class name in Schedul.propChecked.
	 */
	private String className = "";
	private String methodName = ""; 
	private String cronExp = "";
	private String groupName = "";
	/**
	 * Unlike the other names this starts as null, and propChecked fills it the same way.
	 */
	private String triggerName;
	private String repeatCount = "0";
	private java.util.Date enddatetime;
	private java.util.Date startdatetime;
	private String isruning = "0";
	
	/**
	 * 实现该方法可以作为任务加入调度器
	 */
	public abstract void execute(Map map) throws Exception;
	
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		if(Util.isNull(getMethodName())){
			 try {
				 // If nothing is stored under "map", the subclass receives null.
				 this.execute((Map)context.getJobDetail().getJobDataMap().get("map"));
			  } catch (Exception e) {
			    	// The exception is logged and not rethrown, so Quartz never receives a
			    	// JobExecutionException and the job stays scheduled.
			    	log.error("执行任务调度器",e); 
			    e.printStackTrace();
			  }	 
		 }
		 else
		 {
			 try{  
				 // The null parameter types select a public no-argument method. It is invoked on a
				 // fresh instance, so the class needs a public no-argument constructor, and the
				 // method's return value is dropped.
				 Class.forName(getClassName()).getMethod(getMethodName(), null).invoke(Class.forName(getClassName()).newInstance(), null);
		     }catch(Exception e)
		     {
		    	 e.printStackTrace();
		    	 log.error("执行任务调度器",e);
		     }
		 }
	}
	

	/**
	 * 类名
	 * 
	 * @return String
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * 设置类名
	 * 
	 * @param className
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * 调度表达式
	 * 
	 * @return String
	 */
	public String getCronExp() {
		return cronExp;
	}

	/**
	 * 设置调度任务，参考{@link org.quartz.CronExpression CronExpression}
	 */
	public void setCronExp(String cronExp) {
		this.cronExp = cronExp;
	}

	public java.util.Date getEnddatetime() {
		return enddatetime;
	}

	public void setEnddatetime(java.util.Date enddatetime) {
		this.enddatetime = enddatetime;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String string) {
		this.groupName = string;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String string) {
		this.methodName = string;
	}

	public String getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(String string) {
		this.repeatCount = string;
	}

	public java.util.Date getStartdatetime() {
		return startdatetime;
	}

	public void setStartdatetime(java.util.Date date) {
		this.startdatetime = date;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String string) {
		this.triggerName = string;
	}

	public String getIsruning() {
		return isruning;
	}

	public void setIsruning(String isruning) {
		this.isruning = isruning;
	}

}
