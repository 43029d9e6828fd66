/*
 * Checks that LabelPlacer accepts a box only when it clears every earlier box grown by 6 on each
 * side, and that reset forgets them.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LabelPlacerTest {

	@Test
	void placesALabelOnlyAwayFromThePaddedLabelsPlacedBefore() {
		LabelPlacer labels = new Painter().labels;
		assertTrue(labels.tryPlace(0, 0, 10, 10));
		assertFalse(labels.tryPlace(5, 5, 10, 10));
		assertFalse(labels.tryPlace(14, 0, 10, 10)); // within the padding of 6
		// The gap from 10 to 17 is 7, which is more than the padding.
		assertTrue(labels.tryPlace(17, 0, 10, 10));
		labels.reset();
		assertTrue(labels.tryPlace(5, 5, 10, 10));
		assertFalse(labels.tryPlace(0, 0, 10, 10));
	}
}
