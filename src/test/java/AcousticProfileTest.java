/*
 * Tests AcousticProfile on a small project of two points: the summary tables it builds, the
 * correction it writes into the primary-table column named by its label under several datum and
 * centering modes, a point without a velocity, and the time through one segment. Each test builds
 * its own project through project(), so no table carries over from one test to the next.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AcousticProfileTest {

	// a one-layer project (velocity 2000) with two points, surface elevations 100 and 120
	static ConfigLoader project(String secondVelocity) throws Exception {
		ConfigLoader p = new ConfigLoader();
		// Both tables get the same three columns, but only the primary table gets rows below, so
		// the secondary table stays empty.
		for (Table t : new Table[] { p.getPrimaryTable(), p.getSecondaryTable() }) {
			t.addColumn("x", ColumnType.Double);
			t.addColumn("elevation", ColumnType.Double);
			t.addColumn("Velocity1", ColumnType.Double);
		}
		Table points = p.getPrimaryTable();
		String[][] rows = { { "0", "100", "2000" }, { "1", "120", secondVelocity } };
		for (String[] values : rows) {
			int row = points.addRow();
			// setText goes by column index, so it relies on the order x, elevation, Velocity1 used
			// above; an empty string leaves that point without a velocity.
			for (int c = 0; c < 3; c++) points.setText(row, c, values[c]);
		}
		p.addNode(new FolderNode(ModelKind.Base, p));
		return p;
	}

	static AcousticProfile profile(ConfigLoader p) throws Exception {
		AcousticProfile a = new AcousticProfile(p);
		// The label is the name of the output column that the tests read back.
		a.label = "corr";
		return a;
	}

	@Test
	void summaryTablesHoldTheSurfaceAndLayerStatistics() throws Exception {
		AcousticProfile a = profile(project("2000"));
		assertEquals(1, a.profileTable.getRowCount());
		// The mean of the surface elevations: (100 + 120) / 2 = 110.
		assertEquals(110.0, a.profileTable.getDouble(0, a.profileTable.indexOfColumn("meanElevation")), 1e-9);
		assertEquals(2000.0, a.outputTable.getDouble(0, a.outputTable.indexOfColumn("meanVelocity")), 1e-9);
		// clear() empties the summary tables, and load() must rebuild them, as the row count
		// checked afterwards shows.
		a.clear();
		assertEquals(0, a.profileTable.getRowCount());
		a.load();
		assertEquals(1, a.outputTable.getRowCount());
	}

	@Test
	void correctionToAFixedElevationWithZeroMean() throws Exception {
		ConfigLoader p = project("2000");
		AcousticProfile a = profile(p);
		a.meanMode = CenteringMode.ZeroMean;
		a.calculate();
		Table t = p.getPrimaryTable();
		int c = t.indexOfColumn("corr");
		// -50 and -60 ms from the surface down to elevation 0, less their mean -55
		assertEquals(5.0, t.getDouble(0, c), 1e-4);
		assertEquals(-5.0, t.getDouble(1, c), 1e-4);
		assertEquals(0.0, t.getDouble(0, t.indexOfColumn("datum")), 1e-9);
	}

	@Test
	void fixedDepthDatumAndReplacementTerm() throws Exception {
		ConfigLoader p = project("2000");
		AcousticProfile a = profile(p);
		a.elevationMode = DatumMode.FixedDepth;
		a.fixedDepth = 20;
		a.depthMode = DepthMode.FixedElevation;
		a.depthElevation = 10;
		a.calculate();
		Table t = p.getPrimaryTable();
		// datum 20 below the surface: -10 ms; replacement 1000 * (10 - 80) / 1000 = -70 ms
		assertEquals(-80.0, t.getDouble(0, t.indexOfColumn("corr")), 1e-4);
		// The second point's datum is its surface elevation 120 less the fixed depth 20.
		assertEquals(100.0, t.getDouble(1, t.indexOfColumn("datum")), 1e-9);
	}

	@Test
	void aPointWithoutVelocityGetsAMissingCorrection() throws Exception {
		ConfigLoader p = project("");
		profile(p).calculate();
		Table t = p.getPrimaryTable();
		// The first point still gets -50 ms (100 m at 2000 m/s), so a missing velocity affects
		// only its own row.
		assertEquals(-50.0, t.getDouble(0, t.indexOfColumn("corr")), 1e-4);
		assertTrue(Double.isNaN(t.getDouble(1, t.indexOfColumn("corr"))));
	}

	@Test
	void theWeatheringDelayCountsWhenTheTargetIsInTheSourcesLayer() throws Exception {
		AcousticProfile a = profile(project("2000"));
		a.elevations[0] = a.currentElevation = 100;
		a.thicknesses[0] = 2000;
		a.totalThickness = 500;
		a.heightValue = 10;
		// 10 m at 500 m/s, then 90 m at 2000 m/s
		assertEquals(-65.0, a.computeSegmentOffset(0), 1e-4);
	}
}
