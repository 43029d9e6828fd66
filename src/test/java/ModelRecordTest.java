/*
 * Checks ModelRecord as one entry of a layer. An entry with a matching column (Velocity1) reads
 * and writes both the primary and the secondary table and reports their value range. An entry
 * without a column (Elevation) keeps values of its own and adds no column.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModelRecordTest {

	@Test
	void anEntryReadsAndWritesItsColumnOfBothTables() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2500");
		Table lines = project.getSecondaryTable();
		int row = lines.addRow();
		// Line row 0 gets 1800, so the range below spans both tables: 1800 from the lines, 2500
		// from the points.
		lines.setText(row, lines.indexOfColumn("Velocity1"), "1800");
		ModelRecord velocity = new ModelRecord(EntryInfo.Velocity, project, project.getLayer(0), 0);
		assertEquals("Velocity1", velocity.getKey());
		assertEquals("Velocity", velocity.getLabel());
		assertEquals(2500.0, velocity.getDoubleValue(1), 1e-9);
		assertEquals(1800.0, velocity.getSecondaryDoubleValue(0), 1e-9);
		// getColumnNames gives a Bounds holding the minimum and maximum over both tables.
		Bounds range = velocity.getColumnNames();
		assertEquals(1800.0, range.getMin(), 1e-9);
		assertEquals(2500.0, range.getMax(), 1e-9);
		// no id column: the id is the row
		assertEquals(1, velocity.getIntValue(1));
		// Writing row 0 lands in the primary table's Velocity1 column and marks the entry
		// modified.
		velocity.setDoubleValue(0, 2100);
		assertEquals(2100.0, project.getPrimaryTable().getDouble(0, project.getPrimaryTable().indexOfColumn("Velocity1")), 1e-9);
		assertTrue(velocity.isModified());
	}

	@Test
	void anEntryWithoutColumnKeepsItsValuesItself() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2500");
		ModelRecord elevation = new ModelRecord(EntryInfo.Elevation, project, project.getLayer(0), 0);
		assertEquals(0.0, elevation.getDoubleValue(1), 1e-9);
		elevation.setDoubleValue(1, 55);
		assertEquals(55.0, elevation.getDoubleValue(1), 1e-9);
		assertFalse(project.getPrimaryTable().hasColumn("Elevation1"));
		// made from the open tables, it keeps a value for each row of the primary table (two rows, no lines)
		AppContext4 app = AppContext4.getInstance();
		// The open tables are saved here and put back in finally, because app.tables is shared by
		// every test.
		Table primary = app.getPrimaryTable(), secondary = app.getSecondaryTable();
		try {
			app.tables.put("primary", project.getPrimaryTable());
			app.tables.put("secondary", project.getSecondaryTable());
			ModelRecord open = new ModelRecord(EntryInfo.Elevation, project, project.getLayer(0));
			open.setDoubleValue(1, 7);
			assertEquals(7.0, open.getDoubleValue(1), 1e-9);
			assertEquals(0, open.getSecondaryValues().length);
		} finally {
			app.tables.put("primary", primary);
			app.tables.put("secondary", secondary);
		}
	}
}
