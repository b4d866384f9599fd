/*
 * Records a new approved version of the document passed as the workflow parameter, then saves it
 * through the base DAO. The version number is one more than the Docversion rows already stored for
 * the same document number and library. The document's link type and path are copied onto the
 * version. The owner table and id come from the workflow instance.
 */
package obvilor.system.workflow.common;

import java.util.Date;

import obvilor.domain.doclib.Docversion;
import obvilor.domain.doclib.Document;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSException;
import obvilor.system.util.Util;

/**
 * 自定义操作类：文档审批通过时登记一个新版本，版本号为该文档已有版本数加一，登记人为本次处理人，说明取处理意见。
 */
public class WfDocVersionAction implements WFCustomAction {
	public void executeAction(IBOBaseSrv baseSrv, Wfinstance instance, Wfaction wfaction, Wftrans trans, Object para) throws Exception {
		Document doc = (Document) para;
		// Both keys are required because the existing-version count below and the new row are both
		// scoped by the docnum and libnum pair.
		if (Util.isNull(doc.getDocnum()) || Util.isNull(doc.getLibnum()))
			throw new IBSException("操作[" + wfaction.getDescription() + "]：文档[" + doc.getDocnum() + "]不在文档库中，不能登记版本！");
		int count = baseSrv.getBaseDao().getHiberTemplate().find("from Docversion where docnum=? and libnum=?",
				new Object[] { doc.getDocnum(), doc.getLibnum() }).size();
		Docversion ver = new Docversion();
		ver.setDocnum(doc.getDocnum());
		ver.setLibnum(doc.getLibnum());
		// Example: with three stored rows for the pair, the count is 3 and the new version is "4";
		// with none it is "1".
		ver.setVersion(String.valueOf(count + 1));
		// The creator is the assignee code of the transition being processed, and the description
		// is that transition's memo.
		ver.setCreator(trans.getAssigncode());
		ver.setCreatedate(new Date());
		ver.setRevdate(new Date());
		ver.setDescription(trans.getMemo());
		ver.setOwnertable(instance.getOwnertable());
		ver.setOwnerid(instance.getOwnerid());
		ver.setUrltype(doc.getUrltype());
		ver.setUrlpath(doc.getUrlpath());
		ver.setStatus("已批准");
		baseSrv.getBaseDao().saveObject(ver);
	}
}
