package obvilor.business.user;

import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseSrv;

/**
 * 用户表IBSUSERS的服务：用户登录
 */
public interface IbsusersSrv extends IBOBaseSrv {

	/**
	 * 用户登录，password为明文
	 * @return 大于0成功，0密码错误，-1用户不存在，-2用户被禁用，-3用户已过期
	 */
	public int login(String loginid, String password) throws Exception;

	/**
	 * 用户登录，encoded为真时password为已加密的密码（如邮件中的登录链接）
	 */
	public int login(String loginid, String password, boolean encoded) throws Exception;

	/**
	 * 最近一次成功登录的用户
	 */
	public Ibsusers getLoginUser();
}
