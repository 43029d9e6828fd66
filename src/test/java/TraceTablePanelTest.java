/*
 * Checks that TraceTablePanel lists each header of a loaded data set as a row, tells settings
 * listeners about each load and accepted edit, and applies the rows marked as set to a data set's
 * legend as markers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class TraceTablePanelTest {

	@Test
	void theHeadersOfTheDataLoadedAreMarkedAsSetAndGoIntoTheLegend() {
		TraceTablePanel panel = new TraceTablePanel();
		int[] changes = { 0 };
		// Counts settings change notifications.
		PairVisitor listener = (sender, args) -> changes[0]++;
		panel.getSettings().addListener(listener);
		DataSet data = new DataSet();
		data.getSchema().addColumn("trace", "offset", ColumnType.Float);
		data.getSchema().addColumn("trace", "pick", ColumnType.Float);
		// Loading adds one row per header, in schema order, so pick is row 1.
		panel.onEvent(data);
		assertEquals(2, panel.table.getRowCount());
		assertEquals("pick", panel.table.getValueAt(1, 0));
		assertTrue(panel.table.getDefaultRenderer(Color.class) instanceof ColorCellRenderer);

		panel.model.setValueAt(true, 1, 1);
		panel.model.setValueAt(Color.red, 1, 2);
		panel.model.setValueAt(9, 1, 3);
		// X is taken as a shape name. Star and size 0 are expected to be rejected: only four edits
		// count, and the marker keeps X and 9.
		panel.model.setValueAt("X", 1, 4);
		panel.model.setValueAt("Star", 1, 4);
		panel.model.setValueAt(0, 1, 3);
		assertEquals(5, changes[0]); // the load and four good edits

		DataSet shown = new DataSet();
		panel.apply(shown);
		// Only the pick row was marked true, so the legend holds one marker.
		assertEquals(1, shown.getLegend().getCount());
		Marker2 m = shown.getLegend().getMarker(0);
		assertEquals("pick", m.header);
		assertEquals(Color.red, m.color);
		assertEquals(9, m.size);
		assertEquals(MarkerShape.X, m.shape);
	}
}
