/*
 * Tests that the table button renderer shows a cell value as button text, coloured like a button
 * unless the cell is selected.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class TableButtonRendererTest {

	@Test
	void showsTheValueOnAButtonColouredLikeAButton() {
		JTable table = new JTable();
		TableButtonRenderer r = new TableButtonRenderer();
		r.getTableCellRendererComponent(table, 42, false, false, 0, 0);
		assertEquals("42", r.getText());
		assertEquals(UIManager.getColor("Button.background"), r.getBackground());
		// A null value gives empty text, and a selected cell takes the table's selection
		// background.
		r.getTableCellRendererComponent(table, null, true, false, 0, 0);
		assertEquals("", r.getText());
		assertEquals(table.getSelectionBackground(), r.getBackground());
	}
}
