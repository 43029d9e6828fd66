/*
 * Checks that the bucket table grows overlapping buckets 100 wide that start 75 apart, and counts
 * a run in each bucket that contains its value.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BucketTableModelTest {

	@Test
	void bucketsOverlapAQuarterAndCountEachRunOnceInEveryBucketHoldingX() {
		BucketTableModel m = new BucketTableModel(new BucketOwner() {});
		// Extending to 180 needs three buckets, since the second one ends at 175.
		m.extendRows(180, 1);
		assertEquals(3, m.getRowCount()); // 0-100, 75-175, 150-250
		m.extendRows(160, 1);
		// Two runs both at 160 fall into the third bucket and into the second.
		m.extendRows(160, 2);
		assertEquals("150", m.getValueAt(2, 0));
		assertEquals("250", m.getValueAt(2, 1));
		assertEquals("2", m.getValueAt(2, 2)); // runs 1 and 2
		assertEquals("2", m.getValueAt(1, 2)); // 160 lies in 75-175 too
		// The first bucket ends at 100, so 160 does not count there.
		assertEquals("0", m.getValueAt(0, 2));
		// A row past the end shows an empty string.
		assertEquals("", m.getValueAt(5, 0));
	}
}
