import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableTest {

	@TempDir
	Path dir;

	// An in-memory table: no concrete Table exists in either part, so the tests supply one.
	static class MemTable extends Table {
		String name = "shots";
		boolean dirtySet;
		final ArrayList<String> names = new ArrayList<>();
		final ArrayList<ValueType> types = new ArrayList<>();
		final ArrayList<ArrayList<String>> rows = new ArrayList<>();

		MemTable(Object... columns) throws Exception {
			for (int i = 0; i < columns.length; i += 2) addColumn((String) columns[i], (ValueType) columns[i + 1]);
		}
		MemTable row(Object... cells) throws Exception {
			int r = addRow();
			for (int c = 0; c < cells.length; c++) setText(r, c, String.valueOf(cells[c]));
			return this;
		}
		public void readFile(String n) {}
		public void writeFile(String n) {}
		public Metadata getMetadata() { return new Metadata(); }
		public String getName() { return name; }
		public void setName(String n) { name = n; }
		public void clearRows() { rows.clear(); }
		public void clearColumns() { names.clear(); types.clear(); }
		public int findRow(int i) { return i; }
		public void swapRows(int a, int b) { rows.set(a, rows.set(b, rows.get(a))); }
		public void setBool(int r, int c, boolean v) { setText(r, c, "" + v); }
		public boolean getBool(int r, int c) { return Boolean.parseBoolean(getText(r, c)); }
		public void setInt(int r, int c, int v) { setText(r, c, "" + v); }
		public int getInt(int r, int c) { return (int) Double.parseDouble(getText(r, c)); }
		public void setFloat(int r, int c, float v) { setText(r, c, "" + v); }
		public float getFloat(int r, int c) { return Float.parseFloat(getText(r, c)); }
		public void setDouble(int r, int c, double v) { setText(r, c, "" + v); }
		public double getDouble(int r, int c) { return Double.parseDouble(getText(r, c)); }
		public void setText(int r, int c, String v) { while (rows.get(r).size() <= c) rows.get(r).add(""); rows.get(r).set(c, v); }
		public String getText(int r, int c) { return c < rows.get(r).size() ? rows.get(r).get(c) : ""; }
		public String formatCell(int r, int c, int mode) { return getText(r, c); }
		public void setMeta(String key, MetaValue value) {}
		public void setRowCount(int n) { while (rows.size() < n) rows.add(new ArrayList<>()); }
		public void removeColumn(int i) { names.remove(i); types.remove(i); }
		public void removeRow(int i) { rows.remove(i); }
		public void clearData() { clearRows(); clearColumns(); }
		public void setRowValue(int r, double v) { setDouble(r, 0, v); }
		public void renameColumn(String a, String b) { names.set(names.indexOf(a), b); }
		public int getColumnCount() { return names.size(); }
		public boolean hasColumn(String n) { return names.contains(n); }
		public int addColumn(String n, ValueType t) { if (!hasColumn(n)) { names.add(n); types.add(t); } return names.indexOf(n); }
		public ArrayList<String> getColumnNames() { return names; }
		public String getColumnName(int c) { return names.get(c); }
		public ValueType getColumnType(int c) { return types.get(c); }
		public int indexOfColumn(String n) { return names.indexOf(n); }
		public int getRowCount() { return rows.size(); }
		public int addRow() { rows.add(new ArrayList<>()); return rows.size() - 1; }
		public void setDirty(boolean how) { dirtySet = how; dirty = how; }
	}

	static MemTable points() throws Exception {
		return new MemTable("x", ValueType.Double, "z", ValueType.Double, "shots", ValueType.Int)
				.row(0.0, 0.0, 101).row(10.0, 5.0, 102).row(3.0, 4.0, 103);
	}

	@Test
	void copyToAppendsRowsAndColumnsUnderTheTableNameSkippingText() throws Exception {
		MemTable table = new MemTable("depth", ValueType.Double, "live", ValueType.Bool, "note", ValueType.Text)
				.row(12.5, true, "a").row(7.0, false, "b");
		DataFrame frame = new DataFrame();
		table.copyTo(frame);
		assertEquals(2, frame.getRowCount());
		int depth = frame.getSchema().getColumnIndex("shots", "depth");
		int live = frame.getSchema().getColumnIndex("shots", "live");
		int note = frame.getSchema().getColumnIndex("shots", "note");
		assertEquals(7.0, frame.getState(1).getValues().getDouble(depth));
		assertTrue(frame.getState(0).getValues().getBoolean(live));
		assertEquals("", frame.getState(0).getValues().getString(note));
	}

	@Test
	void copyFromFillsTheSameNamedColumnsIntoMatchingRows() throws Exception {
		DataFrame frame = new DataFrame();
		int n = frame.getSchema().addColumn("shots", "n", ValueType.Int);
		int v = frame.getSchema().addColumn("shots", "v", ValueType.Float);
		for (int i = 0; i < 3; i++) {
			frame.newRecord().getValues().setInt(n, 10 + i);
			frame.getState(i).getValues().setFloat(v, i * 0.5f);
		}
		MemTable table = new MemTable("n", ValueType.Int, "v", ValueType.Float).row(0, 0);
		table.copyFrom(frame);
		assertEquals(3, table.getRowCount());
		assertEquals(10, table.getInt(0, 0));
		assertEquals(12, table.getInt(2, 0));
		assertEquals(1.0, table.getDouble(2, 1));
		assertTrue(table.isDirty());
	}

	@Test
	void findNearestGivesTheClosestRowAndItsValue() throws Exception {
		MemTable table = points();
		assertTrue(table.findNearest(2.5, 3.0));
		assertEquals(2, table.lastIndex);
		assertEquals(103, table.lastValue);
		assertTrue(table.changed);
		table.findNearest(2.0, 3.5);
		assertFalse(table.changed);
		assertTrue(table.findNearestAndStore(9.0, 6.0));
		assertEquals(1, table.nearestIndex);
		assertEquals(102, table.nearestValue);
		assertEquals(2, table.lastIndex);
	}

	@Test
	void findNearestThrowsWithoutAnXColumnAndIsFalseWhenEmpty() throws Exception {
		MemTable noX = new MemTable("z", ValueType.Double, "shots", ValueType.Int).row(1.0, 5);
		assertThrows(Exception.class, () -> noX.findNearest(0, 0));
		assertThrows(Exception.class, () -> noX.findNearestAndStore(0, 0));
		MemTable empty = new MemTable("x", ValueType.Double, "z", ValueType.Double, "shots", ValueType.Int);
		assertFalse(empty.findNearest(0, 0));
	}

	@Test
	void exportsCsvRangeAndFixedWidthText() throws Exception {
		MemTable table = points();
		Path csv = dir.resolve("all.csv"), range = dir.resolve("range.csv"), text = dir.resolve("all.txt");
		table.exportCsv(csv.toString());
		assertEquals(List.of("x,z,shots", "0.0,0.0,101", "10.0,5.0,102", "3.0,4.0,103"), Files.readAllLines(csv));
		table.exportRowsInRange(range.toString(), "x", 1.0, 10.0);
		assertEquals(List.of("x,z,shots", "10.0,5.0,102", "3.0,4.0,103"), Files.readAllLines(range));
		table.exportText(text.toString());
		List<String> lines = Files.readAllLines(text);
		assertEquals(String.format("%-13s%-13s%-13s", "x", "z", "shots"), lines.get(0));
		assertEquals(String.format("%-13s%-13s%-13s", "10.0", "5.0", "102"), lines.get(2));
	}

	@Test
	void savesAndLoadsXmlUnderTheTableName() throws Exception {
		MemTable table = points();
		table.saveNamed(dir.toString());
		Path file = dir.resolve("shots.xml");
		assertTrue(Files.exists(file));
		MemTable loaded = new MemTable("old", ValueType.Text).row("stale");
		loaded.name = "other";
		loaded.loadXml(file.toString());
		assertEquals("shots", loaded.getName());
		assertEquals(List.of("x", "z", "shots"), loaded.getColumnNames());
		assertEquals(ValueType.Int, loaded.getColumnType(2));
		assertEquals(3, loaded.getRowCount());
		assertEquals("4.0", loaded.getText(2, 1));
		assertFalse(loaded.isDirty());
	}

	@Test
	void loadXmlOfAMissingFileLeavesAnEmptyTable() throws Exception {
		MemTable table = points();
		table.loadXml(dir.resolve("none.xml").toString());
		assertEquals(0, table.getRowCount());
		assertEquals(0, table.getColumnCount());
	}

	@Test
	void appendRowsAddsMissingColumnsAndReturnsTheFirstNewRow() throws Exception {
		MemTable table = new MemTable("shots", ValueType.Int).row(7);
		MemTable other = new MemTable("name", ValueType.Text, "shots", ValueType.Int).row("a", 8).row("b", 9);
		assertEquals(1, table.appendRows(other));
		assertEquals(3, table.getRowCount());
		assertEquals(9, table.getInt(2, 0));
		assertEquals("b", table.getText(2, table.indexOfColumn("name")));
	}

	@Test
	void tellsNumericCellsAndConstantColumns() throws Exception {
		MemTable table = new MemTable("a", ValueType.Int, "b", ValueType.Text).row(4, "x").row(4, "").row(4, "2e3");
		assertTrue(table.isNumeric(2, 1));
		assertFalse(table.isNumeric(0, 1));
		assertFalse(table.isNumeric(1, 1));
		assertFalse(table.isNumeric(0, -1));
		assertTrue(table.isConstantColumn("a"));
		table.setInt(1, 0, 5);
		assertFalse(table.isConstantColumn("a"));
	}
}
