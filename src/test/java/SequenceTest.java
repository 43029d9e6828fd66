/*
 * Builds sequences of segments with given ids and paths and prints their ids in order. The tests
 * check that replaceId renumbers a segment, drops the segment that already had the new id and
 * refuses ids below 1. They also check that a copy can be sorted without touching the original.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SequenceTest {

	static Sequence of(int... ids) {
		Sequence sequence = new Sequence();
		for (int id : ids) {
			Segment segment = new Segment(null);
			segment.id = id;
			segment.path = "run" + id;
			sequence.segments.add(segment);
		}
		return sequence;
	}

	static String ids(Sequence sequence) {
		String text = "";
		for (Segment segment : sequence.segments) text += segment.id + " ";
		return text.trim();
	}

	@Test
	void replaceIdRenumbersAndDropsTheSegmentsThatHadTheNewId() {
		Sequence sequence = of(3, 1, 2);
		// Segment 3 becomes 2 and the old segment 2 is dropped, leaving "2 1".
		sequence.replaceId(3, 2);
		assertEquals("2 1", ids(sequence));
		assertFalse(sequence.containsId(3));
		assertTrue(sequence.containsId(2));
		sequence.replaceId(1, 0);
		assertEquals("2 1", ids(sequence), "ids below 1 are refused");
	}

	@Test
	void aCopyHasItsOwnSegmentsAndSortingOrdersThemById() {
		Sequence sequence = of(3, 1, 2);
		sequence.start = 1.5;
		// Sorting the copy must leave the original order 3 1 2 alone, while start and the paths
		// carry over.
		Sequence copy = sequence.copy();
		copy.sortSegments();
		assertEquals("1 2 3", ids(copy));
		assertEquals("3 1 2", ids(sequence));
		assertEquals("run1", copy.segments.get(0).path);
		assertEquals(1.5, copy.start);
	}
}
