/*
 * Checks that the loader returns the caller's default for a value that is not a number or is
 * empty, and that loading a file that does not exist throws.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Config2Test {

	@Test
	void unparsableValueGivesTheDefaultAndMissingFileThrows(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("b.cfg");
		Files.writeString(file, "count=abc\nscale=\n");
		Config2 config = new Config2();
		config.load(file.toString());
		assertEquals(5, config.getInt("count", 5));
		assertEquals(2.5, config.getDouble("scale", 2.5));
		assertThrows(Exception.class, () -> config.load(dir.resolve("none.cfg").toString()));
	}
}
