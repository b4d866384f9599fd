package obvilor.business.doclib;

import obvilor.system.IBOBaseSrv;

/**
 * 文档库目录表DOCLIBARY的服务
 */
public interface DoclibarySrv extends IBOBaseSrv {
}
