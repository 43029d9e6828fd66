/*
 * Exercises ValueTable, which stores one integer key per triple of ints. The tests cover adding
 * and looking up triples, rejecting duplicate and unknown triples, and ignoring key parts whose
 * enabled flag is off. They also cover saving and loading a file that keeps those flags, and
 * writing each record's key into a DataSet through schema entries filed under one name.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValueTableTest {

	@TempDir
	Path dir;

	@Test
	void looksUpTheKeyAddedForATriple() throws Exception {
		ValueTable table = new ValueTable();
		table.add(500, 1, 2, 3);
		table.add(501, 3, 2, 1);
		assertEquals(500, table.lookup(1, 2, 3));
		assertEquals(501, table.lookup(3, 2, 1));
		assertEquals(2, table.getRowCount());
	}

	@Test
	void aDuplicateTripleOrAnUnknownOneThrows() throws Exception {
		ValueTable table = new ValueTable();
		table.add(500, 1, 2, 3);
		// The second add must throw, and the row count of 1 shows the failed add left the table
		// unchanged.
		assertThrows(Exception.class, () -> table.add(600, 1, 2, 3));
		assertEquals(1, table.getRowCount());
		assertThrows(Exception.class, () -> table.lookup(1, 2, 4));
	}

	@Test
	void switchedOffPartsOfTheKeyAreIgnored() throws Exception {
		ValueTable table = new ValueTable();
		table.firstEnabled = false;
		table.thirdEnabled = false;
		table.add(42, 1, 7, 3);
		// With the first and third parts off, only the middle 7 counts, so 99 and -5 still find
		// 42. The add of (2, 7, 4) collides for the same reason.
		assertEquals(42, table.lookup(99, 7, -5));
		assertThrows(Exception.class, () -> table.add(43, 2, 7, 4));
	}

	@Test
	void savesAndLoadsTheTableWithItsSwitches() throws Exception {
		ValueTable table = new ValueTable();
		table.thirdEnabled = false;
		for (int i = 0; i < 40; i++) table.add(1000 + i, i, i * 2, 0);
		String file = dir.resolve("values.bin").toString();
		table.save(file);
		ValueTable loaded = new ValueTable();
		loaded.load(file);
		assertEquals(40, loaded.getRowCount());
		assertFalse(loaded.thirdEnabled);
		// Row 39 was added as (39, 78, 0); the third flag was saved as off, so 12345 is ignored
		// after loading.
		assertEquals(1039, loaded.lookup(39, 78, 12345));
		// A directory path cannot be written as a file, so save must throw.
		assertThrows(Exception.class, () -> table.save(dir.toString()));
	}

	@Test
	void loadingAMissingFileLeavesTheTableEmpty() {
		ValueTable table = new ValueTable();
		table.load(dir.resolve("none.bin").toString());
		assertEquals(0, table.getRowCount());
	}

	@Test
	void fillAdjustmentsWritesTheKeyOfEachRowsTriple() throws Exception {
		ValueTable table = new ValueTable();
		table.add(77, 1, 10, 100);
		table.add(88, 2, 20, 200);
		DataSet frame = new DataSet();
		Schema schema = frame.getSchema();
		int tag = schema.addColumn("hdr", "tag", ColumnType.Int);
		int value = schema.addColumn("hdr", "value", ColumnType.Int);
		int extra = schema.addColumn("hdr", "extra", ColumnType.Int);
		// These entries tell fillAdjustments, under the name "weight", which columns hold the
		// three parts of each triple.
		schema.putIntValue("weight", "tag", tag);
		schema.putIntValue("weight", "value", value);
		schema.putIntValue("weight", "extra", extra);
		// The records are in the opposite order to the adds, so a result cannot come from matching
		// positions.
		int[][] rows = { { 2, 20, 200 }, { 1, 10, 100 } };
		for (int[] r : rows) {
			Record rec = frame.newRecord().getValues();
			rec.setInt(tag, r[0]);
			rec.setInt(value, r[1]);
			rec.setInt(extra, r[2]);
		}
		table.fillAdjustments(frame, "weight");
		int adjustment = schema.getColumnIndex("adjustment", "weight");
		int weight = schema.getColumnIndex("weight", "weight");
		// The two result columns must be distinct: record 0 holds (2, 20, 200) and expects 88, and
		// record 1 expects 77.
		assertNotEquals(adjustment, weight);
		assertEquals(88, frame.getRecord(0).getValues().getInt(adjustment));
		assertEquals(77, frame.getRecord(1).getValues().getInt(weight));
	}
}
