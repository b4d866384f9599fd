/*
 * A scheduled task whose execute does nothing, named by the disabled task row in the test data.
 */
package obvilor.business;

import java.util.Map;

import obvilor.system.schedultask.Task;

/**
 * 测试用的调度任务（停用的任务行所指的类）
 */
public class NoopTask extends Task {
	public void execute(Map map) {
	}
}
