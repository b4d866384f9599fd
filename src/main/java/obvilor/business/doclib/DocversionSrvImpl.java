/*
 * Saves a document version after upload by passing the whole Docversion to the base DAO's
 * updateObject.
 */
package obvilor.business.doclib;

import obvilor.domain.doclib.Docversion;
import obvilor.system.IBOBaseImpl;

/**
 * 文档版本表DOCVERSION的服务
 */
public class DocversionSrvImpl extends IBOBaseImpl implements DocversionSrv {

	public void changeUploadStatus(Docversion docversion) throws Exception {
		getBaseDao().updateObject(docversion);
	}
}
