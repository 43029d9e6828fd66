/*
 * Tests GridModel2, which loads stations from a primary table (ids, positions, radii, three
 * sigmas, per-layer value and limit columns and a disabled flag), moves values and limits per
 * layer towards kernel-weighted accumulated means, flags outlier stations, and writes changed
 * columns back to the table and the database. table builds the three-station, two-layer table most
 * tests use, and model wraps it with the app's score index and 2 layers. Weight, sum and flag
 * arrays are indexed [station][layer], while getValue and getLimit take (layer, station) with
 * layers from 1 and a top limit at layer 0.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GridModel2Test {

	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		console.execute("DROP TABLE IF EXISTS \"primary\"");
	}

	// stations 7, 8, 9 at x = 0, 100, 200, y = 40 (9 left out); two layers: values 10 / 5, limits 1000 / 400
	static Table table() throws Exception {
		Table t = new ArrayDataTable();
		t.setName("primary");
		String[] columns = { "primaryId", "x", "y", "radius", "sigmaA", "sigmaB", "sigmaC", "value1", "phase1", "amplitude1",
				"limit1", "value2", "limit2" };
		// primaryId is the one int column; the rest are doubles, in the order the row values below
		// follow.
		for (String c : columns) t.addColumn(c, c.equals("primaryId") ? ColumnType.Int : ColumnType.Double);
		int disabled = t.addColumn("disabled", ColumnType.Bool);
		for (int i = 0; i < 3; i++) {
			int r = t.addRow();
			// the values line up with the columns, so c is also the column index; sigmaA -1 shows
			// the clamp to 0.
			double[] values = { 7 + i, 100 * i, 40, 30, -1, 2, 3, 10, 0.5, 4, 1000, 5, 400 };
			for (int c = 0; c < values.length; c++) t.setDouble(r, c, values[c]);
			// the third station, id 9, is the disabled one.
			t.setBool(r, disabled, i == 2);
		}
		return t;
	}

	static GridModel2 model() throws Exception {
		return new GridModel2(table(), AppContext4.getInstance().getScoreIndex(), 2);
	}

	@Test
	void readsEachStationAndItsLayersFromTheTable() throws Exception {
		GridModel2 model = model();
		assertArrayEquals(new int[] { 7, 8, 9 }, model.rowCodes);
		assertEquals(100, model.xs[1]);
		assertEquals(40, model.ys[1]);
		assertEquals(30, model.radii[1]);
		assertArrayEquals(new boolean[] { true, true, false }, model.active);
		// sigmas are at least 0
		assertEquals(0, model.sigmaA[0]);
		assertEquals(2, model.sigmaB[0]);
		assertEquals(3, model.sigmaC[0]);
		assertEquals(10, model.getValue(1, 0));
		// limits are at least 500; without a limit0 column the top limit is 0.4 times limit1
		assertEquals(1000, model.getLimit(1, 0));
		// limit2 of 400 is raised to 500; layer 0 has no column, so it is 0.4 x 1000 = 400.
		assertEquals(500, model.getLimit(2, 0));
		assertEquals(400, model.getLimit(0, 0));
	}

	// the Map menu: the first layer of the primary table's active stations (values 10 at x=0 and 20 at x=100, y=40), kernel-weighted
	// at each cell of the project grid; the left-out station 9 counts for nothing
	@Test
	void theMapMenuGridsTheFirstLayerOfThePrimaryTablesStations() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		Table primary = table();
		// station 8 gets value1 20, so cell (2, 2) at (50, 50), as far from station 7 at (0, 40)
		// as from station 8 at (100, 40), averages to 15.
		primary.setDouble(1, primary.indexOfColumn("value1"), 20);
		app.tables.put("primary", primary);
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.stationModelItem, 0, ""));
			float[][] cells = app.getGrid().getValues(); // cells 25 apart from (0,0)
			assertEquals(15, cells[2][2], 1e-4);
			// cells nearer station 7 lean towards its 10, those nearer station 8 towards its 20.
			assertTrue(cells[0][2] < 15 && cells[4][2] > 15);
			// without the radius column no model is made, and the grid stays as it was
			primary.removeColumn(primary.indexOfColumn("radius"));
			// the constructor throws without the radius column, and the menu action then leaves
			// the grid unchanged.
			assertThrows(Exception.class, () -> new GridModel2(primary, app.getScoreIndex(), 1));
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.stationModelItem, 0, ""));
			assertEquals(15, cells[2][2], 1e-4);
		} finally {
			app.tables.remove("primary");
			// the project grid is shared, so it is zeroed for later tests.
			app.getGrid().fill(0f);
		}
	}

	@Test
	void predictsTheValueWithItsAzimuthalAnisotropy() throws Exception {
		GridModel2 model = model();
		// phase1 0.5 and amplitude1 4: with the anisotropy flag on, the value at the phase's
		// azimuth is 10 + 4 and a quarter turn later 10 - 4; with it off it stays 10.
		assertEquals(10, model.predict(1, 0, 0.5, false, false));
		assertEquals(14, model.predict(1, 0, 0.5, true, false), 1e-5);
		assertEquals(6, model.predict(1, 0, 0.5 + Math.PI / 2, true, false), 1e-5);
	}

	@Test
	void deeperLayersKeepAboveTheOnesBefore() throws Exception {
		GridModel2 model = model();
		// value2 5 lies below value1 10, so it is raised to 11 and writeValue is set for saving.
		model.enforceValueOrder();
		assertEquals(11, model.getValue(2, 0));
		assertTrue(model.writeValue);
		// limit2, 500 after the floor, is raised to 1010, above limit1's 1000.
		model.enforceLimitOrder();
		assertEquals(1010, model.getLimit(2, 0));
		assertTrue(model.writeLimit);
	}

	@Test
	void fillsFromAGridAndDrawsTheWeightedStationsIntoOne() throws Exception {
		GridModel2 model = model();
		Grid grid = new Grid(0, 0, 100, 100, 3, 2);
		for (int i = 0; i < 3; i++) grid.getValues()[i][0] = grid.getValues()[i][1] = 20 * i;
		model.fillValues(grid, 1);
		// station 1 at x = 100 reads the grid's second column, 20; station 2 at x = 200 reads 40
		// for its limit.
		assertEquals(20, model.getValue(1, 1), 1e-4);
		model.fillLimits(grid, 2);
		assertEquals(40, model.getLimit(2, 2), 1e-4);
		Grid out = new Grid(0, 0, 100, 100, 3, 2);
		// only station 1 has weight on layer 1, so only its cell receives value 20 and cell (0, 0)
		// keeps weight 0.
		model.weight[1][1] = 1;
		model.drawValues(out, 1);
		assertEquals(20, out.valueSums[1][0], 1e-4);
		assertEquals(0, out.weightSums[0][0]);
	}

	@Test
	void accumulatesTheKernelOfTheActiveWeightedStations() throws Exception {
		GridModel2 model = model();
		model.resetAccumulators(false);
		model.weight[0][1] = 1;
		model.weight[2][1] = 1;
		// the kernel is evaluated at (0, 40), station 0's own position.
		model.accumulateKernel(0, 40, 0.5f, 1);
		// only station 0 counts (station 2 is left out), at distance 0: weight 1
		assertEquals(1, model.denominator, 1e-9);
		assertEquals(10, model.numerator, 1e-6);
		model.weight[1][1] = 1;
		model.accumulateKernel(0, 40, 0.5f, 1);
		// station 1 is 100 away, h = 500: weight (250000 / 260000)^2
		double w = Math.pow(250000.0 / 260000.0, 2);
		assertEquals((10 + 10 * w) / (1 + w), model.numerator / model.denominator, 1e-6);
	}

	@Test
	void updatesMoveSeventyPercentTowardsTheAccumulatedMeans() throws Exception {
		GridModel2 model = model();
		model.resetAccumulators(false);
		// station 0 on layer 1 has mean 40 / 2 = 20, so value1 moves 0.7 of the way from 10 to 17.
		model.sumNumer[0][1] = 40;
		model.sumDenom[0][1] = 2;
		model.sumDenom[1][2] = 0;
		model.updateGradient(1);
		assertEquals(10 + 0.7f * (20 - 10), model.getValue(1, 0), 1e-4);
		// no sums (0 / 0): the value is kept
		assertEquals(5, model.getValue(2, 1), 1e-4);
		model.weight[0][1] = 1;
		model.sumNumer[0][1] = 2000;
		model.sumDenom[0][1] = 1;
		// station 0's weight 1 lets its limit move 0.7 of the way to 2000 / 1, to 1700; station
		// 1's weight stays 0.
		model.updateLimits(1);
		assertEquals(1000 + 0.7f * (2000 - 1000), model.getLimit(1, 0), 1e-2);
		// a station weighing less than 0.5 keeps its limit
		assertEquals(1000, model.getLimit(1, 1), 1e-4);
	}

	@Test
	void flagsStationsWhoseLeastSquaresSlopeMovesTheirLimit() throws Exception {
		GridModel2 model = model();
		model.resetAccumulators(false);
		// only station 0 on layer 1 is weighted; the other sums stay as reset.
		model.weight[0][1] = 6;
		// normal equations a = 2, b = 0, c = 1, d = 0.0005, e = 0: slope 0.0005
		model.sigA[0][1] = 2;
		model.sigC[0][1] = 1;
		model.sigD[0][1] = 0.0005f;
		model.flagOutliers();
		assertTrue(model.flags[0][1]);
		assertFalse(model.flags[1][1]);
		// the flagged station's limit1 is expected at 1750, three quarters of the way from 1000 to
		// 2000.
		assertEquals(1000 + 0.75f * (2000 - 1000), model.getLimit(1, 0), 1e-1);
		Grid grid = new Grid(0, 0, 100, 100, 3, 2);
		model.drawFlagged(grid, 1);
		// the cell's value sum comes to twice the moved limit.
		assertEquals(2 * model.getLimit(1, 0), grid.valueSums[0][0], 1);
	}

	@Test
	void computesBothOutputsOfTheFirstLayerForEveryLayer() throws Exception {
		GridModel2 model = model();
		model.computeOutputA(null);
		double power = AppContext4.getInstance().getPower();
		// the expected output is computed with the app's power and a limit of 1000.
		float a = OutputCalculator.getInstance().compute(null, 0, 3, power, 1000);
		assertEquals(a, model.outputA[0][1]);
		assertEquals(a, model.outputA[0][2]);
		model.computeOutputB(CalculationMode.Lower);
		assertEquals(8, model.outputB[0][1]);
		model.computeOutputB(CalculationMode.Upper);
		assertEquals(13, model.outputB[0][2]);
	}

	@Test
	void writesTheChangedColumnsBackAndExportsThemToTheCatalog() throws Exception {
		Table table = table();
		// saving first creates the primary table in the database for exportColumns to update.
		console.save(table, "primary");
		GridModel2 model = new GridModel2(table, AppContext4.getInstance().getScoreIndex(), 2);
		model.setValue(1, 0, 42);
		model.enforceLimitOrder();
		model.writeValue = true;
		// value1 was set by hand and limit2 through enforceLimitOrder; both reach the table.
		model.saveToTable(false);
		assertEquals(42, table.getDouble(0, table.indexOfColumn("value1")));
		assertEquals(1010, table.getDouble(0, table.indexOfColumn("limit2")));
		model.exportColumns(false, false);
		// the query also selects count1, so it only runs if exportColumns has created that column.
		Table stored = console.query("primary", "SELECT \"value1\", \"limit2\", \"count1\" FROM \"primary\"", ColumnNames.DEFAULT);
		assertEquals(42, stored.getDouble(0, 0));
		assertEquals(1010, stored.getDouble(0, 1));
	}
}
