/*
 * Tests that SettingsLoader reads layout values from header columns, named by group and name, on
 * the first record of a data set, and keeps -9999 for any it does not find. It also tests that the
 * Tools menu's layout item shows these values in a table, with a row per level of the primary
 * table.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SettingsLoaderTest {

	// the value in a header column (group, name) of the data's one trace
	static void put(DataSet data, String group, String name, int value) throws Exception {
		// All values go into the one record, created on first use. addColumn returns the column
		// index that setInt writes to.
		if (data.getRecordCount() == 0) data.newRecord();
		data.getRecord(0).getValues().setInt(data.getSchema().addColumn(group, name, ColumnType.Int), value);
	}

	@Test
	void readsTheLayoutFromTheDataSetsHeaderColumns() throws Exception {
		DataSet data = new DataSet();
		put(data, "layout", "layers", 3);
		put(data, "size", "x", 40);
		put(data, "size", "y", 30);
		put(data, "offset", "x", -5);
		put(data, "layout", "marginY", 2);
		SettingsLoader loader = new SettingsLoader();
		loader.load(data);
		assertEquals(3, loader.layerCount);
		assertEquals(40, loader.rowCount);
		assertEquals(30, loader.colCount);
		assertEquals(-5, loader.offsetX);
		assertEquals(2, loader.marginY);
		// No column gave scale or a row size, so both keep -9999.
		assertEquals(-9999, loader.scale);
		assertEquals(-9999, loader.rowSizes[0]);
	}

	// the Tools item "Layout of the data" lists the layout of the data shown, a row per level of the primary table
	@Test
	void theToolsMenuListsTheLayoutOfTheDataShown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		Table primary = new ArrayDataTable();
		primary.addColumn("level1", ColumnType.Double);
		primary.addColumn("level2", ColumnType.Double);
		app.tables.put("primary", primary);
		app.inputData = new DataSet();
		put(app.inputData, "size", "x", 40);
		put(app.inputData, "size", "scale", 5);
		put(app.inputData, "layout", "marginY", 2);
		put(app.inputData, "offset", "zone2", 8);
		try {
			javax.swing.SwingUtilities.invokeAndWait(new ToolsMenu(new javax.swing.JMenuBar()).layoutItem::doClick);
			javax.swing.table.TableModel rows = ToolsMenuTest.view(javax.swing.JTable.class).getModel();
			assertEquals(4, rows.getRowCount());
			// Rows 0 and 1 are checked together by joining their cells per column, e.g. column 1
			// is "40" + "-9999". The size row carries scale 5 in column 5, and the offset row
			// carries marginY 2 there.
			String[] size = { "size", "40", "-9999", "-9999", "-9999", "5" }, offset = { "offset", "-9999", "-9999", "-9999", "-9999", "2" };
			for (int c = 0; c < 6; c++) assertEquals(size[c] + offset[c], "" + rows.getValueAt(0, c) + rows.getValueAt(1, c));
			// Row 3 is the primary table's second level, and its column 3 holds the offset zone2
			// value 8.
			assertEquals("level2", rows.getValueAt(3, 0));
			assertEquals("8", rows.getValueAt(3, 3));
		} finally {
			// The table is removed in finally, so a failed assertion does not leave it for later
			// tests.
			app.tables.remove("primary");
		}
	}
}
