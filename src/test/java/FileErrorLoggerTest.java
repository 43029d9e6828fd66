/*
 * checks that the error logger appends each logged exception's message to its file as one line, in
 * the order they were logged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileErrorLoggerTest {

	@TempDir
	Path dir;

	@Test
	void eachErrorsMessageIsAppendedToTheFile() throws Exception {
		Path log = dir.resolve("errors.log");
		FileErrorLogger logger = new FileErrorLogger(log.toString());
		logger.logException(new Exception("disk full"));
		logger.logException(new IllegalStateException("no data"));
		assertEquals(List.of("disk full", "no data"), Files.readAllLines(log));
	}
}
