import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridCorrectionTest {


	@BeforeEach
	void setUp() throws Exception {
		// two sources at y 0, two receivers at y 100; traces 0-0 (1000 m/s), 1-1 (3000 m/s) and 0-1 (no value yet)
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"primary\" VALUES (0, 0), (100, 0);"
				+ "CREATE TABLE \"secondary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"secondary\" VALUES (0, 100), (100, 100);"
				+ "CREATE TABLE \"traces\" (\"first\" INT, \"second\" INT, \"velocity\" DOUBLE);"
				+ "INSERT INTO \"traces\" VALUES (0, 0, 1000), (1, 1, 3000), (0, 1, -1)");
		app.dataTable = null;
		app.tables.clear();
		app.grid = null;
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"traces\"");
		app.tables.clear();
		app.dataTable = null;
		app.grid = null;
	}

	@Test
	void theMapMenuGridsTheDelaysOfTheOffsetsAtTheirVelocitiesIntoBothPointTables() throws Exception {
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.correctionItem, 0, ""));
		Console console = AppContext4.getInstance().getConsole();
		Table primary = console.query("p", "SELECT \"delay\" FROM \"primary\"", ColumnNames.DEFAULT);
		Table secondary = console.query("s", "SELECT \"delay\" FROM \"secondary\"", ColumnNames.DEFAULT);
		assertEquals(100.0, primary.getDouble(0, 0), 1e-3); // 100 m at 1000 m/s: 100 ms
		assertEquals(100.0 / 3.0, secondary.getDouble(1, 0), 1e-3); // velocities below 7 m/s are left out
	}
}
