package obvilor.system;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.ui.PageClient;

/**
 * 用户人员应用 I18USERS：虚拟字段 laborname 的字段类 LaborNameField（取值、校验、改动），
 * 条件类字段赋权 OwnUserFieldSig（本人记录的状态与失效日期只读）。
 */
public class FieldClassesTest extends ServerTestBase {

	private String openUser(PageClient c, String userid) throws Exception {
		String p = c.openApp("I18MOD_I18USERS");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", userid));
		return c.update("target=appTabbox&event=onSelect&value=1");
	}

	@Test
	public void virtualFieldShowsValidatesAndSetsThePerson() throws Exception {
		PageClient c = new PageClient();
		String p = openUser(c, "lisi");
		assertTrue(p, p.contains("id=ibsusers.laborname uuid=" + PageClient.uuid(p, "", "id=ibsusers.laborname") + " \"李四\""));
		c.update("v.ibsusers.laborname=王五");
		p = c.update("target=ibsusers.laborname&event=onBlur");
		assertTrue(p, p.contains("WRONGVALUE ibsusers.laborname") && p.contains("人员[王五]不存在！"));
		p = c.update("v.ibsusers.laborname=张审批");
		assertTrue(p, p.contains("id=ibsusers.labornum uuid=" + PageClient.uuid(p, "", "id=ibsusers.labornum") + " \"ZHANG\""));
	}

	@Test
	public void ownRecordFieldsAreReadonly() throws Exception {
		PageClient c = new PageClient();
		String p = openUser(c, "admin");
		assertTrue(p, p.contains("items=[启用|禁用] readonly") && p.matches("(?s).*IDatebox id=ibsusers.expiredate \\S+ readonly.*"));
		p = openUser(c, "lisi");
		assertTrue(p, p.contains("items=[启用|禁用]\n") && p.matches("(?s).*IDatebox id=ibsusers.expiredate \\S+\n.*"));
	}
}
