/*
 * Runs InterpolationDialog as the map menu builds it, against small tables in the shared console,
 * and checks which value each row of the target table receives. run picks the key table, its
 * coordinate and value columns and the output column, then sends OK; value reads one row's value
 * back by id. Each test rebuilds its tables first, and all three tables are dropped afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InterpolationDialogTest {

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"picks\"");
		app.tables.clear();
	}

	// the dialog as the map menu builds it, its key table, fields and output column chosen, then OK
	static void run(String mode, String key, String x, String second, String target, String out, boolean selected) throws Exception {
		AppContext4.getInstance().tables.clear();
		InterpolationDialog dialog = new InterpolationDialog(mode);
		dialog.keyField.setSelectedValue(key);
		// accept is called as the key field's listener would be, so the dialog takes in the key
		// table before its columns are chosen.
		dialog.accept(dialog.keyField, null);
		dialog.xField.setSelectedValue(x);
		// The second column goes to both the y and the z field; each test table has only one of
		// the two.
		dialog.yField.setSelectedValue(second);
		dialog.zField.setSelectedValue(second);
		dialog.targetField.setSelectedValue(target);
		dialog.groupField.setSelectedValue(out);
		dialog.useSelectedBox.setSelected(selected);
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
	}

	static double value(String table, int id) throws Exception {
		Table t = AppContext4.getInstance().getConsole().query("q", "SELECT \"value\" FROM \"" + table + "\" WHERE \"id\" = " + id, ColumnNames.DEFAULT);
		return t.getDouble(0, 0);
	}

	@Test
	void aTableWithXAndYTakesTheValueOfTheKeyRowNearestInXAndY() throws Exception {
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"picks\"; CREATE TABLE \"primary\" (\"id\" INT, \"x\" DOUBLE, \"y\" DOUBLE, \"value\" DOUBLE);"
				+ "INSERT INTO \"primary\" VALUES (1, 0, 0, -1), (2, 100, 0, -1), (3, 200, 0, -1);"
				+ "CREATE TABLE \"picks\" (\"px\" DOUBLE, \"py\" DOUBLE, \"v\" DOUBLE);"
				+ "INSERT INTO \"picks\" VALUES (0.2, 0.1, 7), (100, 0.3, 8), (200, 5, 9)");
		// Picks (0.2, 0.1) and (100, 0.3) lie within tolerance of rows 1 and 2, giving 7 and 8,
		// while (200, 5) is 5 away from row 3 in y.
		run(AppContext4.PRIMARY, "picks", "px", "py", "v", "value", false);
		assertEquals(7.0, value("primary", 1));
		assertEquals(8.0, value("primary", 2));
		assertEquals(-1.0, value("primary", 3)); // nothing within 0.5
	}

	@Test
	void aTableWithXAndZMatchesInXAndZOrInXAloneWhenAsked() throws Exception {
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"picks\"; CREATE TABLE \"secondary\" (\"id\" INT, \"x\" DOUBLE, \"z\" DOUBLE, \"value\" DOUBLE);"
				+ "INSERT INTO \"secondary\" VALUES (1, 0, 5, -1), (2, 100, 6, -1);"
				+ "CREATE TABLE \"picks\" (\"px\" DOUBLE, \"pz\" DOUBLE, \"v\" DOUBLE);"
				+ "INSERT INTO \"picks\" VALUES (0, 9, 2), (0, 5.2, 1), (100, 6, 3)");
		// Matching in x and z, row 1 at (0, 5) takes 1 from pick (0, 5.2) rather than 2 from (0,
		// 9), and row 2 matches (100, 6) exactly and takes 3.
		run(AppContext4.SECONDARY, "picks", "px", "pz", "v", "value", false);
		assertEquals(1.0, value("secondary", 1));
		assertEquals(3.0, value("secondary", 2));
		run(AppContext4.SECONDARY, "picks", "px", "pz", "v", "value", true);
		assertEquals(2.0, value("secondary", 1)); // the first of the rows at x = 0
	}
}
