package obvilor.business.user;

import obvilor.domain.user.Ibsappauth;
import obvilor.system.IBOBaseSrv;

/**
 * 用户组表IBSGROUPS的服务：组的应用及菜单权限（IBSAPPAUTH）
 */
public interface IbsgroupsSrv extends IBOBaseSrv {

	/**
	 * 取组对应用（或模块）的某项权限，没有时返回null
	 */
	public Ibsappauth getAppauthBy(String app, String grpname, String keyvalue) throws Exception;

	/**
	 * 授予权限
	 */
	public void saveAppauth(Ibsappauth appauth) throws Exception;

	/**
	 * 收回权限
	 */
	public void deleteAppauth(Ibsappauth appauth) throws Exception;
}
