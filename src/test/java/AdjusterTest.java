/*
 * Tests the program's Adjuster, which AppContext4.getAdjuster builds from the picks file in the
 * data folder and from the primary and secondary point tables in the Console. setUp writes the
 * picks, creates both tables with two points, and clears AppContext4's cached tables and adjuster
 * so each test reads fresh data; tearDown drops the tables and resets the same state. Tests cover
 * saving the model, filling, dropping and zeroing layer columns, and limit and level rules. They
 * also cover the per-trace routines run on a DataSet built by traces().
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdjusterTest {

	@TempDir
	Path dir;

	AppContext4 app = AppContext4.getInstance();
	Console console = app.getConsole();
	Adjuster adjuster;

	// the project's picks: trace 0 of component 1 at (0, 0), A 10, B 20; trace 2 of component 2 at (100, 0), A 30, B 40.
	// The point tables hold points at (0, 0) and (100, 0). The program's adjuster (AppContext4.getAdjuster) reads them
	@BeforeEach
	void setUp() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		// The picks file is named after the data folder itself: a folder t gets t/t.picks.
		Files.write(dir.resolve(dir.getFileName() + ".picks"), "0 1 0 0 10 20\n2 2 100 0 30 40\n".getBytes());
		for (String table : new String[] { "primary", "secondary" }) {
			console.execute("CREATE TABLE \"" + table + "\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION, \"level1\" DOUBLE PRECISION,"
					+ " \"level2\" DOUBLE PRECISION, \"quality1\" DOUBLE PRECISION); INSERT INTO \"" + table + "\" VALUES (0, 0, 1, 1, 0), (100, 0, 1, 1, 0)");
		}
		// Without clearing these, getAdjuster could return an adjuster or tables left by an
		// earlier test instead of reading this setup.
		app.tables.clear();
		app.adjuster = null;
		adjuster = app.getAdjuster();
	}

	@AfterEach
	void tearDown() throws Exception {
		console.execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		Prefs.node.remove("dataFolder");
		app.tables.clear();
		app.adjuster = null;
	}

	// a column of the catalog table
	double stored(String table, String column, int row) throws Exception {
		// Queries the Console directly, so the value read is the stored one, not AppContext4's
		// cached Table.
		return console.query(table, "SELECT \"" + column + "\" FROM \"" + table + "\"", ColumnNames.DEFAULT).getDouble(row, 0);
	}

	@Test
	void readsTheProjectsPicksAndSavesTheModelItIsGivenThere() throws Exception {
		// Two picks lines give a model of count 2.
		assertEquals(2, adjuster.getModel().getCount());
		assertEquals(100, adjuster.getLimit());
		Config3 model = new Config3();
		model.importFile("1 1 0 0 5 6");
		adjuster.setModel(model);
		adjuster.commit();
		// commit writes the model to the file named by getLabel, with every number written as a
		// double.
		assertEquals("1 1 0.0 0.0 5.0 6.0", new String(Files.readAllBytes(Path.of(adjuster.getLabel()))).trim());
		// A label of "a/b" makes the constructor throw.
		assertThrows(Exception.class, () -> new Adjuster("a/b", app));
	}

	@Test
	void fillsTheLayerColumnsOfBothTablesFromTheModel() throws Exception {
		adjuster.refreshAll();
		// component 1 is picked at (0, 0) only: level = A, limit = B everywhere; the offsets are 0
		assertEquals(10, stored("primary", "level1", 1));
		// limit2 is B of component 2's only pick, 40.
		assertEquals(40, stored("secondary", "limit2", 0));
		assertEquals(0, stored("secondary", "firstOffset2", 1));
		// The cached primary table also shows level2 = 30, A of component 2.
		assertEquals(30, app.getPrimaryTable().getDouble(0, app.getPrimaryTable().indexOfColumn("level2")));
	}

	@Test
	void rebuildingFromAComponentDropsItsColumnsAndThoseAfter() throws Exception {
		// In the primary table, level1 survives while level2 and quality1 are dropped; the
		// secondary table loses level2 too.
		adjuster.rebuildFrom(2);
		Table columns = console.query("primary", "SELECT * FROM \"primary\"", ColumnNames.DEFAULT);
		assertTrue(columns.hasColumn("level1"));
		assertFalse(columns.hasColumn("level2"));
		assertFalse(columns.hasColumn("quality1"));
		assertFalse(console.query("secondary", "SELECT * FROM \"secondary\"", ColumnNames.DEFAULT).hasColumn("level2"));
	}

	@Test
	void clearingZeroesTheResidualsAndDeviationsOfBothTables() throws Exception {
		for (String table : new String[] { "primary", "secondary" }) {
			for (String column : new String[] { "residual1", "deviation1", "residual2", "deviation2" }) {
				console.addColumn(table, column, ColumnType.Double);
				console.execute("UPDATE \"" + table + "\" SET \"" + column + "\" = 7");
			}
		}
		// The cache is cleared again after the columns were added, so clearAndSync reads tables
		// that have them.
		app.tables.clear();
		// Every one of the four columns, set to 7 in both tables, becomes 0.
		adjuster.clearAndSync();
		assertEquals(0, stored("primary", "residual2", 1));
		assertEquals(0, stored("secondary", "deviation1", 0));
	}

	@Test
	void limitsAreCappedAndRaisedAndLevelsKeptApart() throws Exception {
		Table points = new ArrayDataTable();
		double[] values = { 900, 1000, 950, 3, 2 };
		for (String c : new String[] { "limit0", "limit1", "limit2", "level1", "level2" }) points.addColumn(c, ColumnType.Double);
		int r = points.addRow();
		for (int c = 0; c < values.length; c++) points.setDouble(r, c, values[c]);
		// Putting in-memory tables in the cache makes adjustBoth work on them without the Console.
		app.tables.put("primary", points);
		app.tables.put("secondary", new ArrayDataTable());
		assertTrue(adjuster.adjustBoth());
		// limit 0 at most 0.8 times limit 1; each later limit at least the one before + 1
		assertEquals(800, points.getDouble(0, 0));
		// limit2 of 950 is raised to limit1 + 1 = 1001.
		assertEquals(1001, points.getDouble(0, 2));
		assertTrue(adjuster.enforceMinimumBoth());
		// level2 of 2 is raised to level1 + 0.1 = 3.1.
		assertEquals(3.1, points.getDouble(0, 4), 1e-9);
	}

	// traces 0..3, 100 m offset, at times 70, 0, 80, 0; per component k (1, 2): base 50, offset 3, level levels[k-1]
	// (phases and amplitudes 0), lower = upper = bound
	static DataSet traces(double[] levels, double bound) throws Exception {
		DataSet set = new DataSet();
		set.reindex();
		Schema schema = set.getSchema();
		int time = schema.addColumn("output", "time", ColumnType.Double);
		int offset = schema.addColumn("output", "offset", ColumnType.Double);
		int azimuth = schema.addColumn("output", "azimuth", ColumnType.Double);
		double[] times = { 70, 0, 80, 0 };
		for (double t : times) {
			Record values = set.newRecord().getValues();
			values.setDouble(time, t);
			values.setDouble(offset, 100);
			values.setDouble(azimuth, 0);
			for (int k = 1; k <= 2; k++) {
				values.setDouble(set.baseIndex[k], 50);
				values.setDouble(set.offsetIndex[k], 3);
				values.setDouble(set.levelIndex[k], levels[k - 1]);
				values.setDouble(set.lowerIndex[k], bound);
				values.setDouble(set.upperIndex[k], bound);
				for (int[] index : new int[][] { set.phaseIndex, set.amplitudeIndex, set.secondPhaseIndex, set.secondAmplitudeIndex }) {
					values.setDouble(index[k], 0);
				}
			}
		}
		return set;
	}

	@Test
	void theAverageResidualOfEachComponentBecomesItsLevel() throws Exception {
		DataSet set = traces(new double[] { 0, 0 }, 2000);
		adjuster.updateAverages(set);
		// time - 1000 * offset / 2000 - offset k (the calculators' outputs are 0 at level 0)
		for (int i = 0; i < 4; i++) {
			// Component 1 is picked only on trace 0 (time 70): 70 - 1000 * 100 / 2000 - 3 = 17.
			// Component 2 is picked only on trace 2 (time 80): 80 - 50 - 3 = 27. Every trace gets
			// its component's average.
			assertEquals(17, set.getRecord(i).getValues().getDouble(set.levelIndex[1]), 1e-4);
			assertEquals(27, set.getRecord(i).getValues().getDouble(set.levelIndex[2]), 1e-4);
		}
		adjuster.fillRatios(set);
		int ratio = set.getSchema().getColumnIndex("output", "ratio2");
		assertEquals(50, set.getRecord(3).getValues().getDouble(ratio), 1e-4);
	}

	@Test
	void theRouteGetsItsCorrectionTermsAndMisfitsInterpolatedBetweenPickedTraces() throws Exception {
		DataSet set = traces(new double[] { 5, 6 }, 5);
		// the route works on traces whose components the model assigned (as updateAverages does)
		adjuster.getModel().assignComponents(set, "component");
		adjuster.adjustDefault(set, true, true, false, false);
		int misfit = set.getSchema().getColumnIndex("output", "misfit");
		// trace 0: 70 - (50 + 3 + 5); trace 2: 80 - (50 + 3 + 6); unpicked traces 0
		assertEquals(12, set.getRecord(0).getValues().getFloat(misfit), 1e-4);
		// Trace 2: 80 - (50 + 3 + 6) = 21.
		assertEquals(21, set.getRecord(2).getValues().getFloat(misfit), 1e-4);
		assertEquals(0, set.getRecord(1).getValues().getFloat(misfit), 1e-4);
		// picked: the weighted level (5), -base, -(level + offset); between and after: the ratio's time and the offsets
		float[][] series = { { 5, -50, -8 }, { -50, -8.5f }, { 5, -50, -9 }, { -50, -9 } };
		for (int i = 0; i < 4; i++) {
			// Each record's series is copied into an array of its own length: three terms on
			// picked traces, two on the others.
			float[] terms = new float[set.getRecord(i).getSeries().getLength()];
			set.getRecord(i).getSeries().copyTo(terms);
			assertArrayEquals(series[i], terms, 1e-4f);
		}
	}
}
