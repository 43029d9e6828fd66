/*
 * Checks that the new-name dialog enables OK only for a name long enough and not already a column
 * of the traces table. Accepting adds the name as a Float column, with -9999 in the one existing
 * row. The teardown drops the table and resets the app's data.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NewNameDialogTest {

	@AfterEach
	void tearDown() throws Exception {
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
	}

	@Test
	void okAddsAValidNewNameAsAColumnOfNoValuesToTheTraceTable() throws Exception {
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"traces\" (\"station\" INTEGER); INSERT INTO \"traces\" VALUES (7)");
		// Resetting makes the app pick up the traces table just created.
		AppContext4.getInstance().resetData();
		NewNameDialog dialog = new NewNameDialog();
		// the packed dialog is laid out on the event thread: typing there too keeps the two from locking each other
		SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("ab"));
		assertFalse(dialog.okButton.isEnabled(), "too short");
		SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("station"));
		assertFalse(dialog.okButton.isEnabled(), "already a column");
		SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("gain"));
		assertTrue(dialog.okButton.isEnabled());
		// An event whose source is the OK button drives the accept path directly, without a click.
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		assertTrue(dialog.accepted);
		DataTable traces = AppContext4.getInstance().getDataTable();
		assertEquals(ColumnType.Float, traces.columnType(traces.getColumnIndex("gain")));
		assertEquals(-9999.0, traces.getValue(0, traces.getColumnIndex("gain")));
	}
}
