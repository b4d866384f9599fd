/*
 * A condition that holds only when no earlier active instance of the same workflow owns a document
 * of the same type. Earlier means a lower instance id, so the queue order follows id order, not a
 * start time.
 */
package obvilor.system.workflow.common;

import java.util.List;

import obvilor.domain.doclib.Document;
import obvilor.domain.workflow.Wfinstance;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSException;
import obvilor.system.util.Util;

/**
 * 自定义条件类：文档排队，同一流程中同类型的文档先到先审。
 * 没有比本流程实例更早发起、仍在流转的同类型文档时条件成立；否则不成立（条件节点走反向，等待节点继续等待）。
 */
public class WfDocQueueCondition implements WfCustomCondition {
	public boolean executeCondition(IBOBaseSrv baseSrv, Wfinstance instance, Object para) throws Exception {
		Document doc = (Document) para;
		// A document without a type cannot join a queue, so it raises an error instead of passing.
		if (Util.isNull(doc.getDoctype()))
			throw new IBSException("文档[" + doc.getDocnum() + "]没有文档类型，不能排队审批！");
		List earlier = baseSrv.getBaseDao().getHiberTemplate().find(
				"select w.id from Wfinstance w, Document d where w.ownertable='DOCUMENT' and w.ownerid=d.id"
						+ " and w.active='是' and w.wfname=? and w.id<? and d.doctype=?",
				new Object[] { instance.getWfname(), instance.getId(), doc.getDoctype() });
		return earlier.isEmpty();
	}
}
