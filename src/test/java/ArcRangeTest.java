/*
 * Tests ArcRange: setRange takes a centre angle, a full width, and whether the opposite sector
 * counts too. The centre is wrapped into one turn and the width is clamped to between 0.001 and PI
 * - 0.001. For example, centre 1.0 and width PI/2 cover about 0.21 to 1.79, so 1.7 is inside and
 * 1.9 is not.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ArcRangeTest {

	@Test
	void angleInsideTheSectorOrItsMirror() {
		ArcRange arc = new ArcRange();
		arc.setRange(1.0, Math.PI / 2, false);
		assertTrue(arc.isInside(1.7));
		assertFalse(arc.isInside(1.9));
		assertFalse(arc.isInside(1.0 + Math.PI));
		arc.setRange(1.0, Math.PI / 2, true);
		// With the mirror on, the sector around 1.0 + PI also counts.
		assertTrue(arc.isInside(1.0 + Math.PI + 0.7));
		assertFalse(arc.isInside(1.0 + Math.PI / 2));
	}

	@Test
	void centreIsWrappedAndWidthClamped() {
		ArcRange arc = new ArcRange();
		// 1.0 - 4 PI wraps back to a centre of 1.0.
		arc.setRange(1.0 - 4 * Math.PI, 0.2, false);
		assertTrue(arc.isInside(1.05));
		assertEquals(1.0, arc.start, 1e-9);
		arc.setRange(0, 0, false);
		assertEquals(0.001, arc.span);
		arc.setRange(0, 10, false);
		assertEquals(Math.PI - 0.001, arc.span, 1e-6);
		// Clamped width PI - 0.001 around 0 reaches just short of PI/2 each side, so PI/2 - 0.01
		// is inside and PI is not.
		assertTrue(arc.isInside(Math.PI / 2 - 0.01));
		assertFalse(arc.isInside(Math.PI));
	}
}
