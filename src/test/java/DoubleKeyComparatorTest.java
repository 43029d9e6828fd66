/*
 * Tests DoubleKeyComparator, which orders DrawStates by the double stored at the value index held
 * in its key field. Every state has the same string at index 0, so the order can only come from
 * index 1.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class DoubleKeyComparatorTest {

	@Test
	void ordersStatesByDoubleKey() throws Exception {
		ArrayList<DrawState> states = new ArrayList<DrawState>();
		for (double v : new double[] { 2.5, -1, 2.25 }) {
			DrawState state = new DrawState();
			state.getValues().setString(0, "z");
			state.getValues().setDouble(1, v);
			states.add(state);
		}
		DoubleKeyComparator comparator = new DoubleKeyComparator();
		comparator.key = 1;
		states.sort(comparator);
		// Ascending order: -1, then 2.25, then 2.5.
		assertEquals(-1, states.get(0).getValues().getDouble(1));
		assertEquals(2.25, states.get(1).getValues().getDouble(1));
		// A state compared with itself gives 0.
		assertEquals(0, comparator.compare(states.get(0), states.get(0)));
	}
}
