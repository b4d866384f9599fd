package obvilor.business.corp;

import obvilor.system.IBOBaseSrv;

/**
 * 部门表DEPARTMENT的服务
 */
public interface DepartmentSrv extends IBOBaseSrv {
}
