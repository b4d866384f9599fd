/*
 * Declares the callback a workflow step runs as a custom action. It receives the base service, the
 * instance, the action, the transition and an untyped parameter.
 */
package obvilor.system.workflow.common;

import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.IBOBaseSrv;

public interface WFCustomAction {
	public void executeAction(IBOBaseSrv baseSrv,Wfinstance instance, Wfaction wfaction, Wftrans trans, Object para) throws Exception;
}
