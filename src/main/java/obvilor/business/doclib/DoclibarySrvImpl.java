/*
 * Keeps a directory on disk in step with each Doclibary row: it is created after insert, renamed
 * and then re-created on update when libpath changes, and deleted after delete. When
 * Util.isNotNull rejects libpath, no file work is done.
 */
package obvilor.business.doclib;

import java.util.List;

import obvilor.domain.doclib.Doclibary;
import obvilor.system.IBOBaseImpl;
import obvilor.system.util.DocUtil;
import obvilor.system.util.Util;

/**
 * 文档库目录表DOCLIBARY的服务：文档库根目录下的目录（libpath）随文档库新建、改名、删除
 */
public class DoclibarySrvImpl extends IBOBaseImpl implements DoclibarySrv {

	public void afterInsert(Object obj) throws Exception {
		String libpath = ((Doclibary) obj).getLibpath();
		if (Util.isNotNull(libpath))
			DocUtil.createPath(libpath);
	}

	public boolean beforeUpdate(Object obj) throws Exception {
		String libpath = ((Doclibary) obj).getLibpath();
		if (Util.isNotNull(libpath)) {
			// Reads the libpath stored for this id; no row gives oldpath null and no rename.
			List old = getBaseDao().getHiberTemplate().find("select libpath from Doclibary where id=?", ((Doclibary) obj).getId());
			String oldpath = old.size() > 0 ? (String) old.get(0) : null;
			if (Util.isNotNull(oldpath) && !oldpath.equals(libpath))
				DocUtil.renamePath(oldpath, libpath);
			DocUtil.createPath(libpath);
		}
		return true;
	}

	public void afterDelete(Object obj) throws Exception {
		String libpath = ((Doclibary) obj).getLibpath();
		if (Util.isNotNull(libpath))
			DocUtil.deletePath(libpath);
	}
}
