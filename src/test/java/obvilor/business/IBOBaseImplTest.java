/*
 * Exercises the base service against the test database. One test checks that instance keys advance
 * by their seed. The other checks that deleting a parent removes child rows through a cascading
 * relation.
 */
package obvilor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import obvilor.domain.user.Ibsgroups;
import obvilor.domain.user.Ibsgroupusers;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;

/**
 * 基础服务：自动编号，保存（主键取自IBSIDGEN）及按关系级联删除子记录
 */
public class IBOBaseImplTest extends ServerTestBase {

	@Test
	public void genInskeyCountsOnBySeed() throws Exception {
		sql("INSERT INTO ibsinskey (id, inskey, prefix, curvalue, seed) VALUES (901, 'WO', 'WO-', 100, 10)");
		IBOBaseSrv srv = IBOSrvUtil.getBaseSrv();
		// Worked numbers: stored value 100 plus seed 10 gives WO-110, and the next call gives
		// WO-120, so each call advances the stored value. The lower-case key still finds the row
		// stored as WO.
		assertEquals("WO-110", srv.genInskey("wo"));
		assertEquals("WO-120", srv.genInskey("wo"));
	}

	@Test
	public void deleteRemovesTheChildrenOfACascadingRelation() throws Exception {
		IBOBaseSrv groups = IBOSrvUtil.getSrv("ibsgroups");
		IBOBaseSrv members = IBOSrvUtil.getSrv("ibsgroupusers");
		Ibsgroups g = new Ibsgroups();
		g.setGrpname("TESTGRP");
		groups.save(g);
		// Saving assigns the primary key, so the id is set once save returns.
		assertNotNull(g.getId());
		Ibsgroupusers m = new Ibsgroupusers();
		m.setGrpname("TESTGRP");
		m.setUserid("admin");
		members.save(m);
		assertEquals(1, members.getCountByWhere("grpname='TESTGRP'"));

		groups.delete(g);
		assertEquals(0, groups.getCountByWhere("grpname='TESTGRP'"));
		// The member row goes because of the relation row ServerTestBase writes, which links
		// IBSGROUPS to IBSGROUPUSERS by grpname with updelete set.
		assertEquals(0, members.getCountByWhere("grpname='TESTGRP'"));
		// The ADMIN group's member rows must survive, showing the cascade only reaches children
		// matching the deleted group's name.
		assertEquals(1, members.getCountByWhere("grpname='ADMIN'"));
	}
}
