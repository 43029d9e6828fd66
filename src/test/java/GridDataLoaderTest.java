/*
 * Checks that GridDataLoader reads fixed-width value files for the primary and secondary tables
 * from the data folder. It matches rows by id, marks rows without a record with -9999 and saves
 * the values back to the database. The teardown removes the data folder preference and both
 * tables, and clears the context's cached tables.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridDataLoaderTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		context.tables.clear();
	}

	// a fixed-width record: the id in characters 12-20, the value in 25-35
	static String record(int id, double value) {
		// "%-12s" pads "P" to twelve characters, "%8d" right-aligns the id in the next eight,
		// "%5s" adds five blanks and "%10.3f" writes the value, so record(2, 1.5) ends in five
		// spaces and "1.500".
		return String.format("%-12s%8d%5s%10.3f%n", "P", id, "", value);
	}

	@Test
	void loadAllReadsTheValuesOfBothFilesIntoTheTablesByIdAndSavesThem() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("CREATE TABLE \"primary\" (\"id\" INTEGER); INSERT INTO \"primary\" VALUES (1), (2);"
				+ "CREATE TABLE \"secondary\" (\"id\" INTEGER); INSERT INTO \"secondary\" VALUES (5)");
		// Clearing the cached tables makes the context read the newly created tables from the
		// database.
		context.tables.clear();
		Files.writeString(dir.resolve("primary.txt"), record(2, 1.5) + record(9, 4.0));
		Files.writeString(dir.resolve("secondary.txt"), record(5, -12.25));
		GridDataLoader.loadAll();
		Table primary = context.getPrimaryTable();
		// Id 1 has no record in primary.txt, so its value is -9999; the record for id 9 matches no
		// row.
		assertEquals(-9999.0, primary.getDouble(0, primary.indexOfColumn("value")));
		assertEquals(1.5, primary.getDouble(1, primary.indexOfColumn("value")));
		// Column 1 is the value column added after the id column.
		assertEquals(-12.25, context.getSecondaryTable().getDouble(0, 1));
		// Reading through a fresh query shows the values were written to the database, not only to
		// the cached table.
		Table saved = context.getConsole().query("p", "SELECT \"value\" FROM \"primary\" ORDER BY \"id\"", ColumnNames.DEFAULT);
		assertEquals(1.5, saved.getDouble(1, 0));
	}
}
