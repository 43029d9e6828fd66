import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PolarGridTest {

	@Test
	void aSampleIsFoldedIntoHalfATurnAndSpreadOverNeighbouringAnglesAndRings() {
		PolarGrid grid = new PolarGrid(null, 1000, 10, 4);
		assertEquals(10, grid.angleCount); // at least 10 angle bins
		assertEquals(50, grid.radialCount); // at most 50 rings, widened to 20
		grid.addSample(105, -0.1, 2.0, 1.0); // folds to pi - 0.1: angle bin 9, ring 5
		PolarCell cell = grid.cells[9][5];
		// The share is a cos² angular weight times a radial factor. Sums are kept share-weighted,
		// so dividing by shareSum gives back the radius 105 and weight 2.
		double share = Math.pow(Math.cos(Math.PI - 0.1 - cell.angle), 2) * Math.pow(20.0 / 25.0, 2);
		assertEquals(share, cell.shareSum, 1e-9);
		assertEquals(105.0, cell.radiusSum / cell.shareSum, 1e-9);
		assertEquals(2.0, cell.weightSum / cell.shareSum, 1e-9);
		assertEquals(1, grid.cells[0][7].count); // the angle bins wrap round
		// Cells far away in angle (bin 5) or in ring (ring 2) get nothing.
		assertEquals(0, grid.cells[5][5].count);
		assertEquals(0, grid.cells[9][2].count);
	}

	// the Main menu: traces at offset 1050 and azimuths 5 and 185 degrees (one direction) give the cell at 5 degrees, 1050 m their mean velocity
	@Test
	void theMainMenuListsATraceColumnByOffsetAndAzimuth() throws Exception {
		AppContext4 app = MainMenuTest.app();
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"traces\" (\"offset\" DOUBLE, \"azimuth\" DOUBLE, \"velocity\" DOUBLE);"
				+ "INSERT INTO \"traces\" VALUES (1050, 5, 2000), (1050, 185, 3000)");
		// The cached data table is dropped here and in finally, so the menu reads the new traces.
		app.dataTable = null;
		try {
			new MainMenu(new javax.swing.JMenuBar()).polarItem.doClick();
			javax.swing.table.TableModel list = MainMenuTest.listed("azimuth");
			int row = 0;
			while (Math.abs(MainMenuTest.number(list, row, "azimuth") - 5) > 1e-6 || Math.abs(MainMenuTest.number(list, row, "offset") - 1050) > 1e-6) row++;
			assertEquals(2.0, MainMenuTest.number(list, row, "samples"));
			// The cell holds the mean of 2000 and 3000.
			assertEquals(2500.0, MainMenuTest.number(list, row, "value"), 1e-6);
		} finally {
			app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
			app.dataTable = null;
		}
	}
}
