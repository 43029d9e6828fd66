/*
 * Checks that GridAccumulator fits a linear trend of value against a second quantity at nodes with
 * enough samples and fills the other nodes from them. It also checks that smoothing spreads a
 * sample to neighbouring nodes and that a grid with no columns is refused. Another test runs the
 * same gridding from the Map menu onto the shared project grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.time.Duration;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

class GridAccumulatorTest {

	@Test
	void interpolateFitsTheTrendAtNodesWithSixSamplesAndFillsTheOthersFromThem() throws Exception {
		// Origin (0, 0), node spacing 10 in x and y, 5 by 5 nodes; the last argument is the
		// smoothing, 0 here.
		GridAccumulator grid = new GridAccumulator(0, 0, 10, 10, 5, 5, 0);
		// Samples (f, 2f + 3) for f from 1 to 6 lie on a line of slope 2 and intercept 3, so the
		// node at (10, 10) expects meanA 2 and meanB 3.
		for (int f = 1; f <= 6; f++) grid.accumulate(10, 10, f, 2 * f + 3);
		grid.accumulate(40, 40, 1, 100); // one sample: too few for a trend
		// The preemptive timeout fails the test rather than letting a looping interpolate hang the
		// run.
		assertTimeoutPreemptively(Duration.ofSeconds(5), grid::interpolate);
		assertEquals(2.0, grid.meanA[1][1], 1e-3);
		assertEquals(3.0, grid.meanB[1][1], 1e-3);
		assertTrue(grid.filled[4][4]);
		assertEquals(2.0, grid.meanA[4][4], 1e-3);
	}

	// the Map menu fits velocity = 0.5 offset + 1500 from the traces at (0,0); every cell of the project grid gets 1500
	@Test
	void theMapMenuGridsTheTrendAtZeroOffsetOntoTheProjectGrid() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		try {
			TrendGridTaskTest.traces(60);
			MapMenu menu = new MapMenu(new JMenuBar());
			menu.actionPerformed(new ActionEvent(menu.offsetTrendItem, 0, ""));
			Grid grid = app.getGrid();
			assertEquals(1500.0, grid.getValues()[0][0], 0.5);
			assertEquals(1500.0, grid.getValues()[grid.lastRow()][grid.lastColumn()], 0.5); // filled in far from the traces
		} finally {
			app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
			app.dataTable = null;
			// The project grid belongs to the singleton, so it is zeroed to keep the trend out of
			// later tests.
			app.getGrid().fill(0f);
		}
	}

	@Test
	void smoothingSpreadsASampleOverTheNeighbouringNodes() throws Exception {
		GridAccumulator grid = new GridAccumulator(0, 0, 10, 10, 5, 5, 1);
		grid.accumulate(20, 20, 1, 1);
		// The sample at (20, 20) lands on node (2, 2); with smoothing 1 it reaches neighbour (1,
		// 3), but not (0, 0), two nodes away.
		assertEquals(1, grid.counts[1][3]);
		assertEquals(0, grid.counts[0][0]);
	}

	@Test
	void anEmptyGridIsRefused() {
		// Zero columns make the grid empty, and the constructor throws.
		assertThrows(Exception.class, () -> new GridAccumulator(0, 0, 10, 10, 0, 5, 0));
	}
}
