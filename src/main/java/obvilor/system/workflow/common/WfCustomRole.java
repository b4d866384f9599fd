/*
 * Declares a pluggable lookup that returns an untyped List computed from the service, the
 * instance, a node and a free-form parameter.
 */
package obvilor.system.workflow.common;

import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.system.IBOBaseSrv;

import java.util.List;

public interface WfCustomRole {
	public List laborList(IBOBaseSrv baseSrv,Wfinstance instance, Wfnode wfnode,Object para) throws Exception;

}
