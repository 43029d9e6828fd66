/*
 * Checks that TraceTableModel takes its setting cells only as whole numbers of zero or more, keeps
 * the name column read-only, and backs the layout view opened from the Tools menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TraceTableModelTest {

	@Test
	void settingsAreEditedAsWholeNumbersNotBelowZeroAndTheNameStays() {
		TraceTableModel m = new TraceTableModel();
		Flags row = new Flags();
		row.name = "shot";
		m.rows.add(row);
		// Column 1 takes 12, -4 in column 5 is clamped to 0, the non-number x in column 2 falls
		// back to 0, and the name edit is ignored.
		m.setValueAt("12", 0, 1);
		m.setValueAt("-4", 0, 5);
		m.setValueAt("x", 0, 2);
		m.setValueAt("renamed", 0, 0);
		assertEquals("shot", m.getValueAt(0, 0));
		assertEquals("12", m.getValueAt(0, 1));
		assertEquals("0", m.getValueAt(0, 2));
		assertEquals("0", m.getValueAt(0, 5));
		assertFalse(m.isCellEditable(0, 0));
		assertTrue(m.isCellEditable(0, 3));
	}

	// the Tools item "Layout of the data" lists the layout of the data shown in this model, edited the same way
	@Test
	void theLayoutOfTheDataIsListedAndEditedInThisModel() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.inputData = new DataSet();
		// Gives the input data one entry named size with 30, which the table shows in row 0.
		SettingsLoaderTest.put(app.inputData, "size", "y", 30);
		// The click runs on the event thread, and invokeAndWait blocks until it has been handled.
		javax.swing.SwingUtilities.invokeAndWait(new ToolsMenu(new javax.swing.JMenuBar()).layoutItem::doClick);
		// view may return another table first, so the lookup repeats until the table backed by a
		// TraceTableModel appears.
		javax.swing.JTable table = ToolsMenuTest.view(javax.swing.JTable.class);
		while (!(table.getModel() instanceof TraceTableModel)) table = ToolsMenuTest.view(javax.swing.JTable.class);
		assertEquals("size 30", table.getValueAt(0, 0) + " " + table.getValueAt(0, 2));
		// -3 is clamped to 0, as in the model test above.
		table.setValueAt("-3", 0, 2);
		assertEquals("0", table.getValueAt(0, 2));
	}
}
