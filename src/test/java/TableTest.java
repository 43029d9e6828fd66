/*
 * Exercises ArrayDataTable through the small subclass T. It covers copying to and from a DataSet,
 * nearest-point lookup, CSV and fixed-width export, XML save and load, appending rows and checking
 * cells. T names every table "shots", takes alternating column name and type arguments, and fills
 * each new row cell by cell as text. points() gives the three rows with x, z and a "shots" value
 * that several tests share.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableTest {

	@TempDir
	Path dir;

	// the program's in-memory table, with a row-filling helper
	static class T extends ArrayDataTable {
		T(Object... columns) {
			setName("shots");
			for (int i = 0; i < columns.length; i += 2) addColumn((String) columns[i], (ColumnType) columns[i + 1]);
		}
		T row(Object... cells) {
			int r = addRow();
			for (int c = 0; c < cells.length; c++) setText(r, c, String.valueOf(cells[c]));
			return this;
		}
	}

	static T points() throws Exception {
		// Rows (x, z, shots): (0, 0, 101), (10, 5, 102), (3, 4, 103). The "shots" column has the
		// same name as the table.
		return new T("x", ColumnType.Double, "z", ColumnType.Double, "shots", ColumnType.Int)
				.row(0.0, 0.0, 101).row(10.0, 5.0, 102).row(3.0, 4.0, 103);
	}

	@Test
	void copyToAppendsRowsAndColumnsUnderTheTableNameSkippingText() throws Exception {
		T table = new T("depth", ColumnType.Double, "live", ColumnType.Bool, "note", ColumnType.Text)
				.row(12.5, true, "a").row(7.0, false, "b");
		DataSet frame = new DataSet();
		// Columns land under the table name "shots". The Text column is created but left empty, as
		// the note check shows.
		table.copyTo(frame);
		assertEquals(2, frame.getRecordCount());
		int depth = frame.getSchema().getColumnIndex("shots", "depth");
		int live = frame.getSchema().getColumnIndex("shots", "live");
		int note = frame.getSchema().getColumnIndex("shots", "note");
		assertEquals(7.0, frame.getRecord(1).getValues().getDouble(depth));
		assertTrue(frame.getRecord(0).getValues().getBoolean(live));
		assertEquals("", frame.getRecord(0).getValues().getString(note));
	}

	@Test
	void copyFromFillsTheSameNamedColumnsIntoMatchingRows() throws Exception {
		DataSet frame = new DataSet();
		int n = frame.getSchema().addColumn("shots", "n", ColumnType.Int);
		int v = frame.getSchema().addColumn("shots", "v", ColumnType.Float);
		for (int i = 0; i < 3; i++) {
			frame.newRecord().getValues().setInt(n, 10 + i);
			frame.getRecord(i).getValues().setFloat(v, i * 0.5f);
		}
		// The table starts with one row and ends with the frame's three. Row 2 gets n = 12 and v =
		// 2 * 0.5 = 1.0.
		T table = new T("n", ColumnType.Int, "v", ColumnType.Float).row(0, 0);
		table.copyFrom(frame);
		assertEquals(3, table.getRowCount());
		assertEquals(10, table.getInt(0, 0));
		assertEquals(12, table.getInt(2, 0));
		assertEquals(1.0, table.getDouble(2, 1));
	}

	@Test
	void findNearestGivesTheClosestRowAndItsValue() throws Exception {
		T table = points();
		// Squared distances from (2.5, 3.0): row 0 is 6.25 + 9 = 15.25, row 1 is 56.25 + 4 =
		// 60.25, row 2 is 0.25 + 1 = 1.25. Row 2 is nearest, and its "shots" value is 103.
		assertTrue(table.findNearest(2.5, 3.0));
		assertEquals(2, table.lastIndex);
		assertEquals(103, table.lastValue);
		assertTrue(table.changed);
		// Row 2 is still nearest, so changed reports false.
		table.findNearest(2.0, 3.5);
		assertFalse(table.changed);
		// From (9, 6): row 1 is 1 + 1 = 2 and row 2 is 36 + 4 = 40, so row 1 wins. It goes into
		// nearestIndex and nearestValue, while lastIndex keeps 2.
		assertTrue(table.findNearestAndStore(9.0, 6.0));
		assertEquals(1, table.nearestIndex);
		assertEquals(102, table.nearestValue);
		assertEquals(2, table.lastIndex);
	}

	@Test
	void findNearestThrowsWithoutAnXColumnAndIsFalseWhenEmpty() throws Exception {
		T noX = new T("z", ColumnType.Double, "shots", ColumnType.Int).row(1.0, 5);
		// Without an "x" column both lookups throw; an empty table gives false instead.
		assertThrows(Exception.class, () -> noX.findNearest(0, 0));
		assertThrows(Exception.class, () -> noX.findNearestAndStore(0, 0));
		T empty = new T("x", ColumnType.Double, "z", ColumnType.Double, "shots", ColumnType.Int);
		assertFalse(empty.findNearest(0, 0));
	}

	@Test
	void exportsCsvRangeAndFixedWidthText() throws Exception {
		T table = points();
		Path csv = dir.resolve("all.csv"), range = dir.resolve("range.csv"), text = dir.resolve("all.txt");
		table.exportCsv(csv.toString());
		assertEquals(List.of("x,z,shots", "0.0,0.0,101", "10.0,5.0,102", "3.0,4.0,103"), Files.readAllLines(csv));
		// x from 1.0 to 10.0 keeps x = 10 and x = 3 in table order. x = 10 is included, so the
		// upper bound counts as inside.
		table.exportRowsInRange(range.toString(), "x", 1.0, 10.0);
		assertEquals(List.of("x,z,shots", "10.0,5.0,102", "3.0,4.0,103"), Files.readAllLines(range));
		table.exportText(text.toString());
		List<String> lines = Files.readAllLines(text);
		// Every field is left-justified and padded to 13 characters.
		assertEquals(String.format("%-13s%-13s%-13s", "x", "z", "shots"), lines.get(0));
		assertEquals(String.format("%-13s%-13s%-13s", "10.0", "5.0", "102"), lines.get(2));
	}

	@Test
	void savesAndLoadsXmlUnderTheTableName() throws Exception {
		T table = points();
		// The file name comes from the table name: dir/shots.xml.
		table.saveNamed(dir.toString());
		Path file = dir.resolve("shots.xml");
		assertTrue(Files.exists(file));
		// The loaded table starts with another name, a Text column and a stale row. loadXml
		// replaces the name, columns, types and rows.
		T loaded = new T("old", ColumnType.Text).row("stale");
		loaded.setName("other");
		loaded.loadXml(file.toString());
		assertEquals("shots", loaded.getName());
		assertEquals(List.of("x", "z", "shots"), loaded.getColumnNames());
		assertEquals(ColumnType.Int, loaded.getColumnType(2));
		assertEquals(3, loaded.getRowCount());
		assertEquals("4.0", loaded.getText(2, 1));
		// Saving into a folder that doesn't exist throws.
		assertThrows(Exception.class, () -> table.saveNamed(dir.resolve("none").toString()));
	}

	@Test
	void loadXmlOfAMissingFileLeavesAnEmptyTableAndOfABadOneThrows() throws Exception {
		T table = points();
		// A missing file empties the table, columns as well as rows.
		table.loadXml(dir.resolve("none.xml").toString());
		assertEquals(0, table.getRowCount());
		assertEquals(0, table.getColumnCount());
		// The root element is never closed, so parsing throws.
		Path bad = Files.writeString(dir.resolve("bad.xml"), "<table name=\"shots\" rowcount=\"3\">");
		assertThrows(Exception.class, () -> table.loadXml(bad.toString()));
	}

	@Test
	void appendRowsAddsMissingColumnsAndReturnsTheFirstNewRow() throws Exception {
		T table = new T("shots", ColumnType.Int).row(7);
		T other = new T("name", ColumnType.Text, "shots", ColumnType.Int).row("a", 8).row("b", 9);
		// The returned 1 is the index of the first appended row. "name" is added as a new column,
		// and "shots" values are matched by column name.
		assertEquals(1, table.appendRows(other));
		assertEquals(3, table.getRowCount());
		assertEquals(9, table.getInt(2, 0));
		assertEquals("b", table.getText(2, table.indexOfColumn("name")));
	}

	@Test
	void tellsNumericCellsAndConstantColumns() throws Exception {
		// Column b holds "x", "" and "2e3". Only "2e3" counts as numeric, and column -1 gives
		// false. Column a is 4 in every row until row 1 is set to 5.
		T table = new T("a", ColumnType.Int, "b", ColumnType.Text).row(4, "x").row(4, "").row(4, "2e3");
		assertTrue(table.isNumeric(2, 1));
		assertFalse(table.isNumeric(0, 1));
		assertFalse(table.isNumeric(1, 1));
		assertFalse(table.isNumeric(0, -1));
		assertTrue(table.isConstantColumn("a"));
		table.setInt(1, 0, 5);
		assertFalse(table.isConstantColumn("a"));
	}
}
