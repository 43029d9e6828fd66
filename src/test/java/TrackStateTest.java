/*
 * Checks TrackState.compute, which sets distance and heading from origin to target, and reset,
 * which clears the active flag and sums but keeps maxX.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TrackStateTest {

	@Test
	void computeGivesDistanceAndHeadingFromOriginToTarget() {
		TrackState track = new TrackState();
		track.originX = 1;
		track.originY = 1;
		track.targetX = 1;
		track.targetY = -3;
		// The target lies 4 below the origin in y, so distance is 4 and heading points straight
		// down, -π/2.
		track.compute();
		assertTrue(track.computed);
		assertEquals(4, track.distance, 1e-9);
		assertEquals(-Math.PI / 2, track.heading, 1e-9);
		// A target only 0.005 away is expected to give a heading of exactly 0 rather than π/2, so
		// very short tracks get no heading.
		track.targetY = 1.005;
		track.compute();
		assertEquals(0, track.heading);
	}

	@Test
	void resetClearsTheSums() {
		TrackState track = new TrackState();
		track.active = true;
		track.sumX = 2;
		track.sumXY = 3;
		track.maxX = 9;
		track.reset();
		assertFalse(track.active);
		assertEquals(0, track.sumX);
		assertEquals(0, track.sumXY);
		assertEquals(9, track.maxX);
	}
}
