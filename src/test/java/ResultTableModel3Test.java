/*
 * Checks that the DetailTab model first lists every row of pts, then narrows to the one row picked
 * on a StyleEditorPane for the same table. Picks are ignored once the pane's layerType changes,
 * and allButton brings back all rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResultTableModel3Test {

	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		console.execute("DROP TABLE IF EXISTS \"pts\"");
	}

	@Test
	void theDetailTabShowsAllRowsThenOnlyTheRowPickedOnTheTablesMap() throws Exception {
		console.execute("CREATE TABLE \"pts\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION)");
		console.execute("INSERT INTO \"pts\" VALUES (0, 1), (10, 11), (20, 21)");
		DetailTab tab = new DetailTab(console, "pts", GeometryMode.Geometry);
		ResultTableModel3 m = tab.model;
		assertEquals(3, m.getRowCount());
		assertEquals("y", m.getColumnName(1));
		assertFalse(m.isCellEditable(0, 0));

		StyleEditorPane map = new StyleEditorPane(console, "pts", GeometryMode.Geometry);
		// Apply is clicked before the record event is fired. Picking record 2 leaves one row,
		// whose y shows as "21.0".
		map.applyButton.doClick();
		ChangeFieldEvent.fireRecordEvent(map, 2);
		assertEquals(1, m.getRowCount());
		assertEquals("21.0", m.getValueAt(0, 1));

		// With layerType changed, picking record 0 leaves the row shown before, still y "21.0".
		map.layerType = "other";
		ChangeFieldEvent.fireRecordEvent(map, 0);
		assertEquals("21.0", m.getValueAt(0, 1));
		tab.allButton.doClick();
		assertEquals(3, m.getRowCount());
	}
}
