/*
 * Reads, grants and revokes a group's Ibsappauth rows; the lookup matches app and keyvalue exactly
 * and matches the group name without regard to case.
 */
package obvilor.business.user;

import java.util.List;

import obvilor.domain.user.Ibsappauth;
import obvilor.system.IBOBaseImpl;

/**
 * 用户组表IBSGROUPS的服务：组的应用及菜单权限（IBSAPPAUTH）
 */
public class IbsgroupsSrvImpl extends IBOBaseImpl implements IbsgroupsSrv {

	public Ibsappauth getAppauthBy(String app, String grpname, String keyvalue) throws Exception {
		// 组名按大写保存，查询时不分大小写
		List list = getBaseDao().getHiberTemplate().find(
				"from Ibsappauth where app=? and upper(grpname)=? and keyvalue=?",
				app, grpname == null ? null : grpname.toUpperCase(), keyvalue);
		// When several rows share app, group and key, only the first match is returned; no match
		// gives null.
		if (list.size() > 0)
			return (Ibsappauth) list.get(0);
		return null;
	}

	public void saveAppauth(Ibsappauth appauth) throws Exception {
		getBaseDao().saveObject(appauth);
	}

	public void deleteAppauth(Ibsappauth appauth) throws Exception {
		// 没有该权限时无需收回
		if (appauth != null)
			getBaseDao().deleteObject(appauth);
	}
}
