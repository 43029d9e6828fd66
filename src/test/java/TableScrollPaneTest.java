/*
 * Checks that setColumnWidth sets both the preferred and the minimum width of an existing column,
 * and that an index past the last column is ignored without an exception.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TableScrollPaneTest {

	@Test
	void setsAColumnsWidthAndIgnoresAColumnItDoesNotHave() {
		TableScrollPane p = new TableScrollPane();
		p.getTable().setModel(new DefaultTableModel(1, 2));
		p.setColumnWidth(1, 300);
		// The model has only columns 0 and 1, so this call must do nothing.
		p.setColumnWidth(5, 300);
		assertEquals(300, p.getTable().getColumnModel().getColumn(1).getPreferredWidth());
		assertEquals(300, p.getTable().getColumnModel().getColumn(1).getMinWidth());
		assertNotEquals(300, p.getTable().getColumnModel().getColumn(0).getPreferredWidth());
	}
}
