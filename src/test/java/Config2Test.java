import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Config2Test {

	@Test
	void savedValuesLoadBackAndMissingKeysGiveTheDefault(@TempDir Path dir) throws Exception {
		String path = dir.resolve("a.cfg").toString();
		Config2 config = new Config2();
		config.setInt("count", -7);
		config.setDouble("scale", 0.1);
		config.save(path);
		Config2 loaded = new Config2();
		loaded.setInt("stale", 1);
		loaded.load(path);
		assertEquals(-7, loaded.getInt("count", 0));
		assertEquals(0.1, loaded.getDouble("scale", 0));
		assertEquals(3, loaded.getInt("stale", 3));
	}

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
