import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the Map menu's correction item on the shared source, receiver and trace tables. It checks
 * the delay written into both point tables, derived from the offsets and trace velocities. The
 * tables are rebuilt before and dropped after each test through GridIndicatorTest.
 */
class GridCorrectionTest {

	@BeforeEach
	void setUp() throws Exception {
		GridIndicatorTest.createTables();
	}

	@AfterEach
	void tearDown() throws Exception {
		GridIndicatorTest.dropTables();
	}

	@Test
	void theMapMenuGridsTheDelaysOfTheOffsetsAtTheirVelocitiesIntoBothPointTables() throws Exception {
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.correctionItem, 0, ""));
		Console console = AppContext4.getInstance().getConsole();
		// Only the delay column is selected, so column 0 of each result is the delay.
		Table primary = console.query("p", "SELECT \"delay\" FROM \"primary\"", ColumnNames.DEFAULT);
		Table secondary = console.query("s", "SELECT \"delay\" FROM \"secondary\"", ColumnNames.DEFAULT);
		assertEquals(100.0, primary.getDouble(0, 0), 1e-3); // 100 m at 1000 m/s: 100 ms
		// The receiver at (100, 100) takes its value from the 3000 m/s trace: 100 m at 3000 m/s
		// gives 33.3 ms.
		assertEquals(100.0 / 3.0, secondary.getDouble(1, 0), 1e-3); // velocities below 7 m/s are left out
	}
}
