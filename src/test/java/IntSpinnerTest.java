/*
 * Checks that the next value from 5 is 10, and that at 10 getNextValue returns null.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IntSpinnerTest {

	@Test
	void stepsWithinItsBounds() {
		IntSpinner spinner = new IntSpinner(5, 0, 10, 5);
		assertEquals(10, spinner.getNextValue());
		spinner.setValue2(10);
		assertEquals(10, spinner.getIntValue());
		assertNull(spinner.getNextValue());
	}
}
