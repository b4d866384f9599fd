/*
 * Drives two standalone record windows and a list wizard through PageClient requests, then checks
 * both the returned page listing and the database. Each test chains requests in the order a user
 * clicks: select a row, switch tabs, act, save. The listing returned by one request supplies the
 * row indexes and uuids used by the next.
 */
package obvilor.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obvilor.business.ServerTestBase;
import obvilor.system.IBSServer;

/**
 * 独立窗口：值列表查找（IBandbox → /common/lookup/listvalue.xul）、值列表向导（GuideWindow，
 * 由MainListWindow打开）、单条记录窗口 CommonWindow（?id=）。
 */
public class StandaloneWindowsTest extends ServerTestBase {

	/**
	 * Runs an HQL count query through the running server's DAO. The tests expect exactly 1 after
	 * each save.
	 */
	private int count(String hql) throws Exception {
		return IBSServer.getIBSServer().getBaseDao().selectCountByHql(hql);
	}

	@Test
	public void lookupWizardAndSingleRecordWindow() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSGROUPS");
		// row() finds the index of the I8BGRP row within the resultList part of listing p.
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "I8BGRP"));
		c.update("target=appTabbox&event=onSelect&value=1");
		// Opening the bandbox returns a listing that includes lookupList, from which the value is
		// picked.
		p = c.update("target=ibsgroups.bicenter&event=onOpen&value=true");
		c.update("target=lookupList&event=onSelect&value=" + PageClient.row(p, "lookupList", "是"));
		p = c.update("target=okBtn&event=onClick");
		// The uuid is read back from the same listing, so only the quoted value on the bandbox's
		// line is really being checked.
		assertTrue(p, p.contains("IBandbox id=ibsgroups.bicenter uuid=" + PageClient.uuid(p, "", "IBandbox id=ibsgroups.bicenter") + " \"是\""));
		// The save item is found by its label inside appMenubar. The count below only sees the
		// value once this click has saved it.
		c.update("target=" + PageClient.uuid(p, "appMenubar", "\"保存\"") + "&event=onClick");
		assertEquals(1, count("select count(*) from Ibsgroups t where t.grpname='I8BGRP' and t.bicenter='是'"));

		p = c.openApp("I8BMOD_I8BLISTS");
		// Adding a list opens the guide window with step2 hidden, which means the wizard starts on
		// its first step.
		p = c.update("target=" + PageClient.uuid(p, "appMenubar", "\"添加\"") + "&event=onClick");
		assertTrue(p, p.contains("GuideTab id=step2 uuid=" + PageClient.uuid(p, "GuideWindow", "GuideTab id=step2") + " hidden"));
		// The v.<uuid>= part sets the list name field before nextBtn is clicked in the same
		// request. The uuid comes from the listing of the add request.
		c.update("v." + PageClient.uuid(p, "GuideWindow", "id=ibslist.listname") + "=I8BSIZES&target=nextBtn&event=onClick");
		p = c.update("v." + PageClient.uuid(p, "GuideWindow", "id=ibslist.listtype") + "=LISTVALUE&target=confirmBtn&event=onClick");
		// After confirm, the guide window must be gone and the new list I8BSIZES must be listed.
		assertTrue(p, !p.contains("GuideWindow") && p.contains("\"I8BSIZES\""));

		p = c.get("/ibs/ibsgroup.xul", "id=8500");
		assertTrue(p, p.contains("CommonWindow id=mainWnd") && p.contains("\"I8BGRP\""));
		// Fields here are addressed by id rather than uuid. The value '是' saved above must become
		// '否'.
		c.update("v.ibsgroups.bicenter=否&target=saveBtn&event=onClick");
		assertEquals(1, count("select count(*) from Ibsgroups t where t.grpname='I8BGRP' and t.bicenter='否'"));
	}

	/** 用户页：记录页的 ICombobox（值列表）、IDatebox 保存；列表页的 SCombobox、SSDatebox/SEDatebox 查询 */
	@Test
	public void inputAndSearchComponents() throws Exception {
		PageClient c = new PageClient();
		String p = c.openApp("I8BMOD_IBSUSERS8B");
		c.update("target=resultList&event=onSelect&value=" + PageClient.row(p, "resultList", "admin"));
		p = c.update("target=appTabbox&event=onSelect&value=1");
		assertTrue(p, p.contains("items=[启用|禁用]"));
		// Sets both fields without an event, so the values stay on the page until the save click
		// below.
		c.update("v.ibsusers.status=启用&v.ibsusers.expiredate=2099-12-31");
		c.update("target=" + PageClient.uuid(p, "appMenubar", "\"保存\"") + "&event=onClick");
		assertEquals(1, count("select count(*) from Ibsusers t where t.userid='admin' and t.status='启用' and t.expiredate is not null"));

		c.update("target=appTabbox&event=onSelect&value=0");
		// The s_ and e_ fields give the two ends of the date range. The 2099-12-31 saved above
		// falls inside it.
		p = c.update("v.s_expiredate=2099-01-01&v.e_expiredate=2100-01-01&target=searchBtn&event=onClick");
		// Cuts the listing down to the result list, ending at the next Tabpanel, so names
		// elsewhere on the page can't satisfy the check.
		p = p.substring(p.indexOf("ResultList id=resultList"), p.indexOf("Tabpanel", p.indexOf("ResultList id=resultList")));
		assertTrue(p, p.contains("\"admin\"") && !p.contains("\"lisi\""));
	}
}
