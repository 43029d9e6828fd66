/*
 * Checks that sorting a Sequence puts its segments in ascending id order, keeps the duplicate id,
 * and that ValueComparator treats two segments with equal ids as equal.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValueComparatorTest {

    // a Sequence sorts its segments by id
    @Test
    void sequenceSortsSegmentsById() {
        Sequence sequence = new Sequence();
        // The repeated 2 makes equal ids end up next to each other, which is what the final
        // compare checks.
        for (int id : new int[] { 7, 2, 5, 2 }) {
            Segment segment = new Segment(null);
            segment.id = id;
            sequence.segments.add(segment);
        }
        sequence.sortSegments();
        int[] ids = sequence.segments.stream().mapToInt(s -> s.id).toArray();
        assertArrayEquals(new int[] { 2, 2, 5, 7 }, ids);
        assertEquals(0, new ValueComparator().compare(sequence.segments.get(0), sequence.segments.get(1)));
    }
}
