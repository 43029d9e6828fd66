/*
 * Checks that DatabaseConnection opens the H2 in-memory database of a name, with the LOCAL_PREFIX
 * system property placed before the name when the first argument is false, and that a failed open
 * is rethrown after its error message is closed. The property is set once for the class and
 * cleared after it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseConnectionTest {

	@BeforeAll
	static void settings() {
		System.setProperty(BaseConnection.LOCAL_PREFIX, "jdbc:h2:mem:alt_");
	}

	@AfterAll
	static void clear() {
		System.clearProperty(BaseConnection.LOCAL_PREFIX);
	}

	@Test
	void connectsToTheProductionOrTheAlternativeDatabaseOfTheName() throws Exception {
		DatabaseConnection production = new DatabaseConnection(true, "dc");
		DatabaseConnection alternative = new DatabaseConnection(false, "dc");
		assertTrue(production.connected && alternative.connected);
		assertEquals("jdbc:h2:mem:dc;DB_CLOSE_DELAY=-1", production.url);
		assertEquals("jdbc:h2:mem:alt_dc;DB_CLOSE_DELAY=-1", alternative.url);
		// only the alternative connection is expected to have auto-commit off.
		assertFalse(alternative.connection.getAutoCommit());
		production.connection.close();
		alternative.connection.close();
	}

	@Test
	void aFailedConnectionIsPassedOnAfterTheMessage() throws Exception {
		// IFEXISTS=TRUE makes H2 refuse to create the unknown database, so the open fails.
		assertNotNull(thrownAfterTheMessage(() -> new DatabaseConnection(true, "none;IFEXISTS=TRUE")));
	}

	// opens a connection on its own thread, closes the error message it shows, and returns what the opening threw
	static Exception thrownAfterTheMessage(Callable<?> open) throws Exception {
		Exception[] thrown = new Exception[1];
		Thread opener = new Thread(() -> {
			try {
				open.call();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		opener.start();
		// the message is answered from the test thread while the opener waits behind it.
		ConfigDialogTest.answer(JOptionPane.OK_OPTION);
		// the join is bounded, so an opener that never returns yields null instead of stalling the
		// run.
		opener.join(5000);
		return thrown[0];
	}
}
