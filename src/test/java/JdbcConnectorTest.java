/*
 * Checks that JdbcConnector picks its URL prefix from a system property according to the local
 * flag, connects with autocommit off, and passes on a failed connection. Both prefixes name
 * in-memory H2 databases, so a local and a remote connector of the same name reach two separate
 * stores.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JdbcConnectorTest {

	// the local and the remote server: two embedded H2 databases of this machine, told apart by their prefixes
	@BeforeAll
	static void settings() {
		System.setProperty(BaseConnection.LOCAL_PREFIX, "jdbc:h2:mem:local_");
		System.setProperty(BaseConnection.PREFIX, "jdbc:h2:mem:remote_");
	}

	@AfterAll
	static void clear() {
		// The prefixes are process-wide properties, so clearing them keeps later test classes from
		// connecting to these H2 stores.
		System.clearProperty(BaseConnection.LOCAL_PREFIX);
		System.clearProperty(BaseConnection.PREFIX);
	}

	@Test
	void connectsToTheLocalOrTheRemoteDatabaseOfTheNameWithoutAutocommit() throws Exception {
		JdbcConnector local = new JdbcConnector(true, "jc");
		JdbcConnector remote = new JdbcConnector(false, "jc");
		assertTrue(local.connected);
		// DB_CLOSE_DELAY=-1 makes H2 keep an in-memory database until the JVM exits instead of
		// dropping it with its last connection.
		assertEquals("jdbc:h2:mem:local_jc;DB_CLOSE_DELAY=-1", local.url);
		assertEquals("jdbc:h2:mem:remote_jc;DB_CLOSE_DELAY=-1", remote.url);
		assertFalse(local.connection.getAutoCommit());
		local.connection.createStatement().execute("CREATE TABLE t (a INT)");
		// H2 stores unquoted names in upper case, hence "T"; the table made locally must not show
		// up remotely.
		assertFalse(remote.connection.getMetaData().getTables(null, null, "T", null).next());
		local.connection.close();
		remote.connection.close();
	}

	@Test
	void aFailedConnectionIsPassedOnAfterTheMessage() throws Exception {
		// IFEXISTS=TRUE makes H2 refuse to create the database, so the constructor fails.
		assertNotNull(DatabaseConnectionTest.thrownAfterTheMessage(() -> new JdbcConnector(true, "none;IFEXISTS=TRUE")));
	}
}
