/*
 * Tests the import setting, a "column=expression" string under the import preference, which
 * DataImporter evaluates over the rows of the traces table and writes into the named column of the
 * app's data table. setUp builds a three-row table and tearDown drops it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataImporterTest {

	@BeforeEach
	void setUp() throws Exception {
		// rows 7, 9 and 8 hold amp 1.25, NULL and 3, so value+amp*2+0.25 gives 2.75, NaN and 6.25
		// in row order.
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"traces\" (\"station\" INTEGER, \"amp\" DOUBLE PRECISION, "
				+ "\"value\" DOUBLE PRECISION); INSERT INTO \"traces\" VALUES (7, 1.25, 0), (9, NULL, 0), (8, 3, 0)");
		AppContext4.getInstance().resetData();
	}

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("import");
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
	}

	@Test
	void theSettingColumnEqualsExpressionFillsTheColumnOfTheTraceTable() {
		Prefs.put("import", "value=value+amp*2+0.25");
		assertTrue(new DataImporter().run(new ProgressTracker()));
		DataTable traces = AppContext4.getInstance().getDataTable();
		assertEquals(2.75, traces.getValue(0, 2));
		// a NULL amp turns the whole expression into NaN, not 0.
		assertTrue(Double.isNaN(traces.getValue(1, 2)));
		assertEquals(6.25, traces.getValue(2, 2));
		// a double column keeps the values' full precision
		Prefs.put("import", "value=amp/3");
		assertTrue(new DataImporter().run(new ProgressTracker()));
		assertEquals(1.25 / 3, traces.getValue(0, 2));
	}

	@Test
	void aSettingWithoutExpressionOrColumnImportsNothing() {
		// a setting without '=' and one naming an unknown column both make run return false, and
		// column 2 keeps its 0.
		Prefs.put("import", "gain");
		assertFalse(new DataImporter().run(new ProgressTracker()));
		Prefs.put("import", "nothing=amp");
		assertFalse(new DataImporter().run(new ProgressTracker()));
		assertEquals(0.0, AppContext4.getInstance().getDataTable().getValue(0, 2));
	}
}
