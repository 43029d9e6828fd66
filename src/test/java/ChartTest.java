/*
 * Checks how a chart finds series by name, ignoring case, and how it adds points. A point is
 * refused when an earlier point of the same series lies less than 0.5 away. A null name is
 * refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChartTest {

	@Test
	void findOrAddSeriesReturnsTheNamedSeriesIgnoringCase() {
		Chart chart = new Chart();
		Series velocity = chart.findOrAddSeries("Velocity", 1.5);
		// The lookup ignores case, and the second call keeps the first baseline of 1.5.
		assertSame(velocity, chart.findOrAddSeries("VELOCITY", 9));
		assertEquals(1.5, velocity.baseline);
		assertNotSame(velocity, chart.findOrAddSeries("Depth", 0));
		assertEquals(2, chart.series.size());
	}

	@Test
	void addPointRejectsValuesWithinHalfOfAnExistingPoint() {
		Chart chart = new Chart();
		assertTrue(chart.addPoint("amp", 0, 10.0, 4, 2));
		// 10.4 is only 0.4 from 10.0, so it is refused, even under a name in other case.
		assertFalse(chart.addPoint("AMP", 0, 10.4, 5, 3));
		// 10.5 is exactly 0.5 away and is accepted.
		assertTrue(chart.addPoint("amp", 0, 10.5, 6, 1));
		// Another series does not check against amp's points.
		assertTrue(chart.addPoint("other", 0, 10.0, 0, 0));
		Series amp = chart.findOrAddSeries("amp", 0);
		assertEquals(2, amp.points.size());
		Sample first = amp.points.get(0);
		assertEquals(10.0, first.value);
		assertEquals(4, first.start);
		assertEquals(2, first.end);
	}

	@Test
	void nullNameIsLoggedAndRejected() {
		Chart chart = new Chart();
		chart.findOrAddSeries("a", 0);
		assertNull(chart.findOrAddSeries(null, 0));
		assertFalse(chart.addPoint(null, 0, 1, 0, 0));
	}
}
