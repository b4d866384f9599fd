/*
 * Calls the server's SQL helpers directly in the test process and checks their results on a probe
 * row.
 */
package obvilor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * IBSServer的远程操作在本进程中调用：executeUpdate、executeQuery、getDBConnection
 */
public class IBSServerTest extends ServerTestBase {

	@Test
	public void runsSqlOnItsOwnConnections() throws Exception {
		IBSServer server = IBSServer.getIBSServer();
		assertTrue(server.executeUpdate("insert into ibsglobal (id, ibsvar, ibsvalue) values (14901, 'i14probe', 'v1')"));
		// A failing statement is reported as false rather than thrown.
		assertFalse(server.executeUpdate("insert into no_such_table values (1)"));
		Vector rows = server.executeQuery("select ibsvar, ibsvalue from ibsglobal where id=14901");
		assertEquals(1, rows.size());
		// Each row comes back as a HashMap keyed by column name.
		assertEquals("v1", ((HashMap) rows.get(0)).get("ibsvalue"));
		// The caller closes the returned connection, here through try-with-resources.
		try (Connection c = server.getDBConnection()) {
			assertFalse(c.isClosed());
		}
	}
}
