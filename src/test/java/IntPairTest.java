/*
 * Checks IntPair as a hash key: equal values give equal hash codes and the same HashMap entry, (1,
 * 2) and (2, 1) are separate set members while a repeated (1, 2) adds nothing, null and other
 * types are unequal, and setValues changes what the pair equals.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

public class IntPairTest {

	@Test
	void equalPairsFindTheSameMapEntry() {
		HashMap<IntPair, String> map = new HashMap<>();
		map.put(new IntPair(3, 7), "a");
		assertEquals("a", map.get(new IntPair(3, 7)));
		assertEquals(new IntPair(3, 7).hashCode(), new IntPair(3, 7).hashCode());
	}

	@Test
	void orderAndBothValuesMatter() {
		HashSet<IntPair> set = new HashSet<>();
		set.add(new IntPair(1, 2));
		set.add(new IntPair(2, 1));
		set.add(new IntPair(1, 2));
		assertEquals(2, set.size());
		assertNotEquals(new IntPair(1, 2), new IntPair(1, 3));
	}

	@Test
	void otherObjectsAndNullAreNotEqual() {
		IntPair p = new IntPair(4, 5);
		assertFalse(p.equals(null));
		assertFalse(p.equals("4,5"));
	}

	@Test
	void setValuesRekeysThePair() {
		IntPair p = new IntPair(0, 0);
		p.setValues(8, 9);
		assertEquals(new IntPair(8, 9), p);
	}
}
