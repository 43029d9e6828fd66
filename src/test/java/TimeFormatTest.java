/*
 * Checks formatDuration: seconds become h:mm:ss with unbounded hours, so 100000 s is 27 h 46 min
 * 40 s, and a negative count keeps its sign in front.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TimeFormatTest {

	@Test
	void secondsBecomeHoursMinutesSeconds() {
		assertEquals("0:00:59", TimeFormat.formatDuration(59));
		assertEquals("0:01:00", TimeFormat.formatDuration(60));
		assertEquals("27:46:40", TimeFormat.formatDuration(100000));
		assertEquals("-0:00:05", TimeFormat.formatDuration(-5));
	}
}
