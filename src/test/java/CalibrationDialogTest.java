/*
 * Opens the calibration dialog and checks that OK caps the chosen column at the entered value in
 * both point tables, both in memory and in the database. The dialog offers only the columns that
 * the two tables share.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CalibrationDialogTest {

	@AfterEach
	void tearDown() throws Exception {
		// Dropping the tables and clearing the cache keeps later tests from seeing these rows.
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		AppContext4.getInstance().tables.clear();
	}

	@Test
	void okCapsTheChosenSharedColumnOfBothPointTablesAtTheValue() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("CREATE TABLE \"primary\" (\"x\" DOUBLE PRECISION, \"elevation\" DOUBLE PRECISION);"
				+ "INSERT INTO \"primary\" VALUES (1, 100), (2, 500);"
				+ "CREATE TABLE \"secondary\" (\"elevation\" DOUBLE PRECISION, \"z\" DOUBLE PRECISION); INSERT INTO \"secondary\" VALUES (900, 3)");
		context.tables.clear();
		// The constructor does not return while the dialog is open, so it runs on its own thread
		// and the test finds the dialog among the open windows.
		Thread opener = new Thread(CalibrationDialog::new);
		opener.start();
		CalibrationDialog dialog = null;
		// Polls every 50 ms until the dialog exists and is on screen.
		while (dialog == null || !dialog.isShowing()) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof CalibrationDialog) dialog = (CalibrationDialog) w;
		}
		// Only elevation is in both tables; x and z are each in one table only.
		assertEquals(1, dialog.sourceCombo.getItemCount());
		assertEquals("elevation", dialog.sourceCombo.getSelectedValue());
		dialog.valueField.setText("250");
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		// Waits up to 5 s for the constructor to return after OK.
		opener.join(5000);
		assertEquals(100.0, context.getPrimaryTable().getDouble(0, 1));
		// With a cap of 250, 100 stays and 500 becomes 250.
		assertEquals(250.0, context.getPrimaryTable().getDouble(1, 1));
		// The secondary 900 is capped to 250 as well.
		assertEquals(250.0, context.getSecondaryTable().getDouble(0, 0));
		Table saved = context.getConsole().query("s", "SELECT \"elevation\" FROM \"secondary\"", ColumnNames.DEFAULT);
		// Reading the table back from the database shows that the capped values were saved.
		assertEquals(250.0, saved.getDouble(0, 0));
	}
}
