/*
 * Attaches library documents to a business record by saving a copy of each one that points at the
 * owner's table and id and at the target library directory.
 */
package obvilor.business.doclib;

import java.util.Date;
import java.util.List;

import obvilor.domain.doclib.Doclibary;
import obvilor.domain.doclib.Document;
import obvilor.system.IBOBaseImpl;
import obvilor.system.util.Util;

/**
 * 文档表DOCUMENT的服务
 */
public class DocumentSrvImpl extends IBOBaseImpl implements DocumentSrv {

	/**
	 * 每个选中的文档复制为业务记录的一条文档记录（文档编号不变，版本和文件仍为原文档的）
	 */
	public void copyDocument(Object owner, Doclibary doclib, List documents) throws Exception {
		// The owner table name is the owner's simple class name in upper case, so a Msgsender
		// owner gives MSGSENDER.
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		Long ownerid = (Long) Util.getValueFromObject(owner, "id");
		for (int i = 0; i < documents.size(); i++) {
			Document doc = (Document) copyFromObject(documents.get(i));
			doc.setOwnertable(ownertable);
			doc.setOwnerid(ownerid);
			doc.setLibnum(doclib.getLibnum());
			doc.setCreatedate(new Date());
			getBaseDao().saveObject(doc);
		}
	}
}
