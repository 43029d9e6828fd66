/*
 * checks that the exception table model shows one row per stack frame with four text columns, and
 * that cells outside the table read as empty strings.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ExceptionTableModelTest {

	@Test
	void showsTheStackTraceAsClassFileLineMethodRows() {
		Exception error = new IllegalStateException("boom");
		ExceptionTableModel model = new ExceptionTableModel(error);
		StackTraceElement top = error.getStackTrace()[0];
		assertEquals(error.getStackTrace().length, model.getRowCount());
		assertEquals(4, model.getColumnCount());
		// the exception is created in this test method, so its top frame belongs to this class;
		// the line number comes back as text.
		assertEquals(getClass().getName(), model.getValueAt(0, 0));
		assertEquals(top.getFileName(), model.getValueAt(0, 1));
		assertEquals(Integer.toString(top.getLineNumber()), model.getValueAt(0, 2));
		assertEquals(top.getMethodName(), model.getValueAt(0, 3));
		assertNotNull(model.timestamp);
		assertEquals(model.getRowCount(), new JTable(model).getRowCount());
	}

	@Test
	void cellsOutsideTheTableAreEmpty() {
		ExceptionTableModel model = new ExceptionTableModel(new Exception());
		// row -1, the row just past the last, and column 4 are all outside the table, and each
		// gives "" rather than an exception.
		assertEquals("", model.getValueAt(-1, 0));
		assertEquals("", model.getValueAt(model.getRowCount(), 0));
		assertEquals("", model.getValueAt(0, 4));
	}
}
