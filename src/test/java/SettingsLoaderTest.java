import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SettingsLoaderTest {

	@Test
	void readsTheLayoutFromTheDataSetsHeaderValues() throws Exception {
		DataSet data = new DataSet();
		Schema schema = data.getSchema();
		schema.putIntValue("layout", "layers", 3);
		schema.putIntValue("size", "x", 40);
		schema.putIntValue("size", "y", 30);
		schema.putIntValue("offset", "x", -5);
		schema.putIntValue("layout", "marginY", 2);
		SettingsLoader loader = new SettingsLoader();
		loader.load(data);
		assertEquals(3, loader.layerCount);
		assertEquals(40, loader.rowCount);
		assertEquals(30, loader.colCount);
		assertEquals(-5, loader.offsetX);
		assertEquals(2, loader.marginY);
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
		app.inputData.getSchema().putIntValue("size", "x", 40);
		app.inputData.getSchema().putIntValue("size", "scale", 5);
		app.inputData.getSchema().putIntValue("layout", "marginY", 2);
		app.inputData.getSchema().putIntValue("offset", "zone2", 8);
		try {
			javax.swing.SwingUtilities.invokeAndWait(new ToolsMenu(new javax.swing.JMenuBar()).layoutItem::doClick);
			javax.swing.table.TableModel rows = ToolsMenuTest.view(javax.swing.JTable.class).getModel();
			assertEquals(4, rows.getRowCount());
			String[] size = { "size", "40", "-9999", "-9999", "-9999", "5" }, offset = { "offset", "-9999", "-9999", "-9999", "-9999", "2" };
			for (int c = 0; c < 6; c++) assertEquals(size[c] + offset[c], "" + rows.getValueAt(0, c) + rows.getValueAt(1, c));
			assertEquals("level2", rows.getValueAt(3, 0));
			assertEquals("8", rows.getValueAt(3, 3));
		} finally {
			app.tables.remove("primary");
		}
	}
}
