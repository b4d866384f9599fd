/*
 * Checks a login against Ibsusers and keeps the user of the last successful check in an instance
 * field that getLoginUser reads. The checks run in a fixed order, so a wrong password reports 0
 * even for a disabled or expired user.
 */
package obvilor.business.user;

import java.util.Date;
import java.util.List;

import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBOBaseImpl;
import obvilor.system.IBSServer;
import obvilor.system.log.ActionLog;
import obvilor.system.util.EncryptString;

/**
 * 用户表IBSUSERS的服务：用户登录
 */
public class IbsusersSrvImpl extends IBOBaseImpl implements IbsusersSrv {

	private Ibsusers loginUser = null;

	public int login(String loginid, String password) throws Exception {
		return login(loginid, password, false);
	}

	public int login(String loginid, String password, boolean encoded) throws Exception {
		// Cleared first, so a failed attempt never leaves an earlier user behind.
		loginUser = null;
		if (loginid == null)
			return -1;
		// 登录名不区分大小写
		List list = getBaseDao().getHiberTemplate().find("from Ibsusers where upper(loginid)=?",
				loginid.trim().toUpperCase());
		if (list.size() <= 0)
			return -1;
		Ibsusers user = (Ibsusers) list.get(0);
		String pwd = password == null ? "" : password;
		// Plain passwords are encoded before they are compared with the stored value; a null
		// password is treated as empty before encoding.
		if (!encoded)
			pwd = EncryptString.Encode(pwd);
		if (user.getPassword() == null || !user.getPassword().equals(pwd))
			return 0;
		if ("禁用".equals(user.getStatus()))
			return -2;
		if (user.getExpiredate() != null && user.getExpiredate().before(new Date()))
			return -3;
		loginUser = user;
		// 登录日志：由系统参数ActionLog指定的日志类记录
		Ibsglobal actionlog = (Ibsglobal) IBSServer.getIBSServer().getIbsglobalinfo().get("ActionLog");
		if (actionlog != null)
			((ActionLog) Class.forName(actionlog.getIbsvalue()).newInstance()).userLogin(user);
		return 1;
	}

	public Ibsusers getLoginUser() {
		return loginUser;
	}
}
