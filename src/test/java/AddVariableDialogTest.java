/*
 * Tests AddVariableDialog against tables in the program's Console. The dialog is modal, so each
 * test opens it on its own thread. await() polls the window list until the dialog shows, and the
 * test then fills its fields and clicks OK on the Swing thread. Tables a test creates are dropped
 * afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AddVariableDialogTest {

	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		for (String t : new String[] { "primary", "secondary", "scores" }) console.execute("DROP TABLE IF EXISTS \"" + t + "\"");
	}

	// the modal dialog the action opens (run on its own thread, as it blocks until closed)
	static AddVariableDialog await(Thread opener) throws Exception {
		opener.start();
		// Polls up to 200 times, 25 ms apart (about 5 seconds), before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) if (w instanceof AddVariableDialog && w.isShowing()) return (AddVariableDialog) w;
			Thread.sleep(25);
		}
		throw new AssertionError("no dialog");
	}

	@Test
	void theDetailTabsButtonAddsTheColumnToBothGeometryTablesAndTheirTables() throws Exception {
		console.execute("CREATE TABLE \"primary\" (\"x\" DOUBLE PRECISION)");
		console.execute("CREATE TABLE \"secondary\" (\"x\" DOUBLE PRECISION)");
		DetailTab tab = new DetailTab(console, "primary", GeometryMode.Geometry);
		Thread opener = new Thread(tab.addButton::doClick);
		AddVariableDialog d = await(opener);
		// Opened from a DetailTab in Geometry mode, the dialog is in multiple mode: the column is
		// added to both primary and secondary.
		assertTrue(d.multiple);
		// The name " depth 2" is stored as "depth2". Type index 0 gives ColumnType.Int, as the
		// later assertion shows.
		d.nameField.setText(" depth 2");
		d.typeCombo.setSelectedIndex(0);
		SwingUtilities.invokeAndWait(d.okButton::doClick);
		opener.join(5000);
		assertFalse(d.isShowing());
		assertTrue(console.getColumnNames("primary").contains("depth2"));
		assertTrue(console.getColumnNames("secondary").contains("depth2"));
		assertEquals(ColumnType.Int, d.callback.getColumnType(d.callback.indexOfColumn("depth2")));
		assertTrue(d.secondaryTarget.hasColumn("depth2"));
		assertEquals(2, tab.model.getColumnCount()); // the tab read its table again (ColumnsModified)
	}

	@Test
	void anotherTableGetsTheColumnAloneAndABlankNameKeepsTheDialogOpen() throws Exception {
		console.execute("CREATE TABLE \"scores\" (\"x\" DOUBLE PRECISION)");
		AddVariableDialog d = await(new Thread(() -> new AddVariableDialog("scores", null, "", console, null, null)));
		assertFalse(d.multiple);
		// A name of only spaces and punctuation leaves no valid name: OK keeps the dialog open and
		// empties the field.
		d.nameField.setText(" !? ");
		SwingUtilities.invokeAndWait(d.okButton::doClick);
		assertTrue(d.isShowing());
		assertEquals("", d.nameField.getText());
		d.nameField.setText("amp");
		SwingUtilities.invokeAndWait(d.okButton::doClick);
		assertFalse(d.isShowing());
		// The new column is appended after the existing x.
		assertEquals("[x, amp]", console.getColumnNames("scores").toString());
	}
}
