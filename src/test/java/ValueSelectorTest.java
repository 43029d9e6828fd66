/*
 * Tests ValueSelector on an in-memory shots table. It offers the columns that can tell rows apart
 * and starts on the key column with its first value. A typed value snaps to the nearest existing
 * one, and getValue returns that row's key.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValueSelectorTest {

	@Test
	void aTypedValueSnapsToTheNearestAndGivesItsKey() throws Exception {
		Table shots = new ArrayDataTable();
		shots.setName("shots");
		shots.addColumn("shotsId", ColumnType.Int);
		shots.addColumn("ffid", ColumnType.Int);
		shots.addColumn("line", ColumnType.Int);
		for (int i = 0; i < 3; i++) {
			int row = shots.addRow();
			shots.setInt(row, 0, 1000 + i);
			shots.setInt(row, 1, 10 * (i + 1));
			// line is 7 in every row, so it cannot tell rows apart.
			shots.setInt(row, 2, 7);
		}
		ValueSelector selector = new ValueSelector();
		selector.setDataSet(shots);
		// the key column is chosen first; a column with repeated values is not offered
		assertEquals(2, selector.combo.getItemCount());
		assertEquals("shotsId", selector.combo.getSelectedItem());
		assertEquals("1000", selector.textField.getText());
		selector.combo.setSelectedItem("ffid");
		assertEquals("10", selector.textField.getText());
		// 24 is nearest the ffid 20 of row 1, whose key is 1001, and the field is rewritten to 20.
		selector.textField.setText("24");
		assertEquals(1001, selector.getValue());
		assertEquals("20", selector.textField.getText());
		// Unparsable text gives the first row's key, 1000.
		selector.textField.setText("x");
		assertEquals(1000, selector.getValue());
	}
}
