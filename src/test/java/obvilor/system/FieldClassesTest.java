/*
 * Opens user records in the user application through a PageClient. It checks the rendered
 * component lines for the virtual person-name field and for the readonly marks on a user's own
 * record.
 */
package obvilor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.domain.corp.Labor;
import obvilor.domain.user.Ibsusers;
import obvilor.system.ui.PageClient;

/**
 * 用户人员应用 I18USERS：虚拟字段 laborname 的字段类 LaborNameField（取值、校验、改动），
 * 条件类字段赋权 OwnUserFieldSig（本人记录的状态与失效日期只读）。
 */
public class FieldClassesTest extends ServerTestBase {

	/**
	 * Selects the user's row in resultList and then switches appTabbox to tab index 1, returning
	 * the page listing after that switch.
	 */
	private String openUser(PageClient c, String userid) throws Exception {
		String p = c.openApp("I18MOD_I18USERS");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", userid));
		return c.update("target=appTabbox&event=onSelect&value=1");
	}

	/** 清单中id为id的组件那一行 */
	private static String line(String page, String id) {
		// Finds the " id=<id> " token and cuts out the whole line around it; if the id is absent,
		// indexOf gives -1 and substring throws.
		int at = page.indexOf(" id=" + id + " ");
		return page.substring(page.lastIndexOf('\n', at) + 1, page.indexOf('\n', at));
	}

	private static String laborname(String labornum) throws Exception {
		return ((Labor) IBSServer.getIBSServer().getBaseDao().findUniqueBy(Labor.class, "labornum", labornum)).getLaborname();
	}

	@Test
	public void virtualFieldShowsValidatesAndSetsThePerson() throws Exception {
		PageClient c = new PageClient();
		String p = openUser(c, "i9user");
		Ibsusers u = (Ibsusers) IBSServer.getIBSServer().getBaseDao().findUniqueBy(Ibsusers.class, "userid", "i9user");
		// The virtual field shows the name of the person whose labornum the user row holds.
		assertTrue(p, line(p, "ibsusers.laborname").endsWith(" \"" + laborname(u.getLabornum()) + "\""));
		c.update("v.ibsusers.laborname=没有这个人");
		// The typed value is checked on blur; an unknown name marks the field WRONGVALUE with the
		// not-found message.
		p = c.update("target=ibsusers.laborname&event=onBlur");
		assertTrue(p, p.contains("WRONGVALUE ibsusers.laborname") && p.contains("人员[没有这个人]不存在！"));
		p = c.update("v.ibsusers.laborname=" + laborname("ADMIN"));
		// Entering an existing person's name writes that person's number into labornum.
		assertTrue(p, line(p, "ibsusers.labornum").endsWith(" \"ADMIN\""));
	}

	@Test
	public void ownRecordFieldsAreReadonly() throws Exception {
		PageClient c = new PageClient();
		String p = openUser(c, "admin");
		// On the admin record both status and expiredate are rendered readonly.
		assertTrue(p, line(p, "ibsusers.status").endsWith(" readonly") && line(p, "ibsusers.expiredate").endsWith(" readonly"));
		p = openUser(c, "i9user");
		// Concatenating both lines lets one indexOf check that neither of them is readonly on
		// another user's record.
		assertEquals(p, -1, (line(p, "ibsusers.status") + line(p, "ibsusers.expiredate")).indexOf("readonly"));
	}
}
