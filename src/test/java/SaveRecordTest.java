/*
 * Writes a SaveRecord header to a file and reads it back field by field. It then overwrites the
 * int at byte 4 and, after that, the first int, and expects the reading constructor to throw each
 * time. The second test has the Main menu save statistics for a two-row traces table. It checks
 * that the saved file starts with such a header over rows 0 to 2, then spoils the header's first
 * int so that loading lists nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveRecordTest {

	@TempDir
	Path dir;

	@Test
	void theHeaderIsReadBackAndAWrongFileIsRefused() throws Exception {
		RandomAccessFile file = new RandomAccessFile(dir.resolve("h.bin").toFile(), "rw");
		SaveRecord header = new SaveRecord(3, 9);
		header.stepCount = 4;
		header.timestamp = 77L;
		header.write(file);
		file.seek(0);
		SaveRecord read = new SaveRecord(file);
		assertEquals(3, read.startIndex);
		assertEquals(9, read.endIndex);
		assertEquals(4, read.stepCount);
		// The tag was never set on the written header, yet -9999 is read back.
		assertEquals(-9999, read.tag);
		assertEquals(77L, read.timestamp);
		// The int at byte 4 is replaced by 999; the reader must now refuse the header.
		file.seek(4);
		file.writeInt(999);
		file.seek(0);
		assertThrows(Exception.class, () -> new SaveRecord(file));
		file.seek(0);
		file.writeInt(1);
		file.seek(0);
		assertThrows(Exception.class, () -> new SaveRecord(file));
		file.close();
	}

	// the statistics file the Main menu saves starts with this header; without it the file is not read
	@Test
	void theSavedStatisticsStartWithThisHeaderAndAreNotReadWithoutIt() throws Exception {
		AppContext4 app = MainMenuTest.app();
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"traces\" (\"velocity\" DOUBLE); INSERT INTO \"traces\" VALUES (1500), (2500)");
		// The cached data table is cleared so the menu works on the table just created.
		app.dataTable = null;
		Prefs.put("dataFolder", dir.toString());
		try {
			MainMenu menu = new MainMenu(new javax.swing.JMenuBar());
			menu.saveStatsItem.doClick();
			// The data folder is joined straight to the file name, so the folder string must end
			// in a separator.
			try (RandomAccessFile file = new RandomAccessFile(app.getDataFolder() + "stats.bin", "rw")) {
				SaveRecord header = new SaveRecord(file);
				// Both indexes are compared as one string, so a failure shows both values.
				assertEquals("0 2", header.startIndex + " " + header.endIndex);
				assertTrue(header.timestamp > 0);
				file.seek(0);
				file.writeInt(1);
			}
			menu.loadStatsItem.doClick();
			// MainMenuTest.listed fails with an AssertionError when the entry is missing, so this
			// asserts that the refused file listed no "absolute sum".
			assertThrows(AssertionError.class, () -> MainMenuTest.listed("absolute sum"));
		} finally {
			Prefs.node.remove("dataFolder");
			app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
			app.dataTable = null;
		}
	}
}
