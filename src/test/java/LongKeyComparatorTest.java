/*
 * Checks that LongKeyComparator orders draw states by the long in the primary key column, breaks
 * ties with the secondary column, and treats a value it cannot read as a long as equal.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class LongKeyComparatorTest {

	/**
	 * Puts the secondary key in column 0 and the primary key in column 2, matching the key indexes
	 * the test sets below.
	 */
	private DrawState state(long primary, long secondary) throws Exception {
		DrawState state = new DrawState();
		state.getValues().setLong(0, secondary);
		state.getValues().setLong(2, primary);
		return state;
	}

	@Test
	void ordersByPrimaryThenSecondaryKey() throws Exception {
		ArrayList<DrawState> states = new ArrayList<DrawState>();
		states.add(state(5, 1));
		states.add(state(3, 9));
		states.add(state(5, 0));
		LongKeyComparator comparator = new LongKeyComparator();
		comparator.primaryKey = 2;
		comparator.secondaryKey = 0;
		// Primary 3 sorts first, and the two states with primary 5 fall back to their secondaries,
		// 0 before 1.
		states.sort(comparator);
		assertEquals(9, states.get(0).getValues().getLong(0));
		assertEquals(0, states.get(1).getValues().getLong(0));
		assertEquals(1, states.get(2).getValues().getLong(0));
	}

	@Test
	void unreadableKeyComparesEqual() throws Exception {
		DrawState text = new DrawState();
		text.getValues().setString(0, "abc");
		// The comparator keeps its default key indexes here, and a text cell where a long is
		// expected makes compare return 0 rather than throw.
		assertEquals(0, new LongKeyComparator().compare(text, state(1, 1)));
	}
}
