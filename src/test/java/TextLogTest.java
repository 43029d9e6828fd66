/*
 * Checks the text log. It covers loading lines from a file, copying them into a list model, adding
 * plain, elapsed-time and timestamped lines, and saving and reloading them. A save to a folder
 * that does not exist must leave the lines in memory without throwing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextLogTest {

	@TempDir
	Path dir;

	@Test
	void loadsTheFileAndFillsAListModel() throws Exception {
		Path file = dir.resolve("run.log");
		Files.write(file, List.of("first", "second"));
		TextLog log = new TextLog(file.toString());
		DefaultListModel<String> model = new DefaultListModel<>();
		model.addElement("stale");
		// fillModel replaces the model's contents, so the stale entry is gone and two lines
		// remain.
		log.fillModel(model);
		assertEquals(2, model.size());
		assertEquals("second", model.get(1));
	}

	@Test
	void addsPlainDatedAndElapsedLinesAndSavesThem() throws Exception {
		Path file = dir.resolve("new.log");
		TextLog log = new TextLog(file.toString());
		assertTrue(log.lines.isEmpty());
		log.add("plain");
		// Backdates the start by 3725.5 s so the elapsed prefix reads 1:02:05.
		log.startTime = System.currentTimeMillis() - 3725_500L;
		log.addElapsed("picked");
		log.addWithTimestamp("dated");
		log.resetTimer();
		log.addWithElapsed("again");
		log.save();
		List<String> saved = Files.readAllLines(file);
		// Four entries give six saved lines: index 2 is blank, index 3 is the dated entry, and
		// index 5 is the entry after resetTimer, with elapsed 0:00:00.
		assertEquals(6, saved.size());
		assertEquals("plain", saved.get(0));
		assertEquals("1:02:05picked", saved.get(1));
		assertEquals("", saved.get(2));
		assertTrue(saved.get(3).endsWith("dated") && saved.get(3).length() > "dated".length());
		assertEquals("0:00:00again", saved.get(5));
		// Reloading the saved file yields exactly the same lines.
		assertEquals(saved, new TextLog(file.toString()).lines);
	}

	@Test
	void saveToAnUnwritablePathIsLoggedNotThrown() {
		TextLog log = new TextLog(dir.resolve("no/such/dir/x.log").toString());
		// save must not throw here; the added line stays in memory.
		log.addTimestamped("x");
		log.save();
		assertEquals(1, log.lines.size());
	}
}
