package obvilor.business.corp;

import obvilor.system.IBOBaseImpl;

/**
 * 部门表DEPARTMENT的服务
 */
public class DepartmentSrvImpl extends IBOBaseImpl implements DepartmentSrv {
}
