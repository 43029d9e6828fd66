import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class GridAccumulatorTest {

	@Test
	void interpolateFitsTheTrendAtNodesWithSixSamplesAndFillsTheOthersFromThem() throws Exception {
		GridAccumulator grid = new GridAccumulator(0, 0, 10, 10, 5, 5, 0);
		for (int f = 1; f <= 6; f++) grid.accumulate(10, 10, f, 2 * f + 3);
		grid.accumulate(40, 40, 1, 100); // one sample: too few for a trend
		assertTimeoutPreemptively(Duration.ofSeconds(5), grid::interpolate);
		assertEquals(2.0, grid.meanA[1][1], 1e-3);
		assertEquals(3.0, grid.meanB[1][1], 1e-3);
		assertTrue(grid.filled[4][4]);
		assertEquals(2.0, grid.meanA[4][4], 1e-3);
	}

	@Test
	void smoothingSpreadsASampleOverTheNeighbouringNodes() throws Exception {
		GridAccumulator grid = new GridAccumulator(0, 0, 10, 10, 5, 5, 1);
		grid.accumulate(20, 20, 1, 1);
		assertEquals(1, grid.counts[1][3]);
		assertEquals(0, grid.counts[0][0]);
	}

	@Test
	void anEmptyGridIsRefused() {
		assertThrows(Exception.class, () -> new GridAccumulator(0, 0, 10, 10, 0, 5, 0));
	}
}
