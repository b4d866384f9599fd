package obvilor.business.doclib;

import java.util.List;

import obvilor.domain.doclib.Doclibary;
import obvilor.system.IBOBaseSrv;

/**
 * 文档表DOCUMENT的服务
 */
public interface DocumentSrv extends IBOBaseSrv {

	/**
	 * 把文档库中选中的文档加到业务记录owner的文档库目录doclib下
	 */
	public void copyDocument(Object owner, Doclibary doclib, List documents) throws Exception;
}
