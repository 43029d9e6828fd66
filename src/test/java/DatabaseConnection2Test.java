/*
 * Tests DatabaseConnection2, which opens an H2 in-memory database named by its argument. The
 * database is kept alive while the JVM runs (DB_CLOSE_DELAY=-1) and auto-commit is off. The
 * constructor rethrows when the database refuses the URL.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DatabaseConnection2Test {

	@Test
	void connectsToTheDatabaseOfTheNameAndRethrowsWhenItCannot() throws Exception {
		DatabaseConnection2 db = new DatabaseConnection2("dc2");
		assertTrue(db.connected);
		assertEquals("jdbc:h2:mem:dc2;DB_CLOSE_DELAY=-1", db.url);
		assertFalse(db.connection.getAutoCommit());
		db.connection.close();
		// a name the server refuses (an unknown setting after it)
		assertThrows(Exception.class, () -> new DatabaseConnection2("dc2;NO_SUCH_SETTING=1"));
	}
}
