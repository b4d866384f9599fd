package obvilor.business.doclib;

import obvilor.domain.doclib.Docversion;
import obvilor.system.IBOBaseSrv;

/**
 * 文档版本表DOCVERSION的服务
 */
public interface DocversionSrv extends IBOBaseSrv {

	/**
	 * 文件上传后保存版本的上传状态、文件名和文件类型
	 */
	public void changeUploadStatus(Docversion docversion) throws Exception;
}
