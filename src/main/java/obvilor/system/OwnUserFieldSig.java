/*
 * Grants a conditional field right when the opened record's userid equals the userid of the user
 * kept in the current session under "userinfo".
 */
package obvilor.system;

import com.obvilor.zk.ui.Executions;

import obvilor.domain.user.Ibsusers;
import obvilor.system.util.Util;

/**
 * 条件类字段赋权：打开的记录（带 userid 的主对象）是当前登录用户本人时成立，
 * 例如用户不能停用自己、不能改自己的失效日期。
 */
public class OwnUserFieldSig implements FieldSigCustom {
	public boolean execute(String pkvalue, Object sel, IBOBaseSrv mainSrv) throws Exception {
		Ibsusers user = (Ibsusers) Executions.getCurrent().getDesktop().getSession().getAttribute("userinfo");
		// False when no user is in the session or no record is selected.
		return user != null && sel != null && user.getUserid().equals(Util.getValueFromObject(sel, "userid"));
	}
}
