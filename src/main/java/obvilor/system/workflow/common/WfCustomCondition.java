/*
 * Declares a pluggable yes-or-no test evaluated against a workflow instance and an untyped
 * parameter.
 */
package obvilor.system.workflow.common;

import obvilor.domain.workflow.Wfinstance;
import obvilor.system.IBOBaseSrv;

public interface WfCustomCondition {
	public boolean executeCondition(IBOBaseSrv baseSrv,Wfinstance instance, Object para) throws Exception;
}
