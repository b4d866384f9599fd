package obvilor.business.doclib;

import obvilor.system.IBOBaseImpl;

/**
 * 文档库目录表DOCLIBARY的服务
 */
public class DoclibarySrvImpl extends IBOBaseImpl implements DoclibarySrv {
}
