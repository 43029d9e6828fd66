/*
 * Checks that Tuple keys a HashMap by one to four ints: the same values in the same order match,
 * order matters, and a tuple never equals one of another arity, another type or null.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TupleTest {

	@Test
	void keysAHashMapByOneToFourIntsRespectingArity() {
		HashMap<Tuple, String> map = new HashMap<>();
		map.put(new Tuple(1, 2, 3), "triple");
		map.put(new Tuple(3, 2, 1), "reversed");
		map.put(new Tuple(6), "single");
		// Differs from (1, 2, 3) only by a trailing zero, which must still keep the keys apart.
		map.put(new Tuple(1, 2, 3, 0), "quad");
		assertEquals("triple", map.get(new Tuple(1, 2, 3)));
		assertEquals("reversed", map.get(new Tuple(3, 2, 1)));
		assertEquals("single", map.get(new Tuple(6)));
		assertEquals("quad", map.get(new Tuple(1, 2, 3, 0)));
		// This pair was never put, so get returns null.
		assertNull(map.get(new Tuple(4, 2)));
		assertNotEquals(new Tuple(1, 5), new Tuple(1, 5, 0));
		assertNotEquals(new Tuple(1, 5), "1,5");
		assertNotEquals(new Tuple(1, 5), null);
	}
}
