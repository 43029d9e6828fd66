/*
 * Checks ProgressTracker. It keeps one text per slot until the text is taken, reports a progress
 * change once, and formats the elapsed time and an estimate of the time remaining.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProgressTrackerTest {

	@Test
	void keepsTheTaskTextsAndProgressForTheDisplay() {
		ProgressTracker tracker = new ProgressTracker();
		// Just after construction, the elapsed time is under ten seconds, shown as h:mm:ss
		// followed by the free memory.
		assertTrue(tracker.describeElapsed().matches("0:00:0\\d \\(\\d+ MB free\\)"));
		tracker.setMessage("reading");
		assertTrue(tracker.isSlotSet(ProgressTracker.SLOT_MESSAGE));
		assertEquals("reading", tracker.takeSlotText(ProgressTracker.SLOT_MESSAGE));
		assertFalse(tracker.isSlotSet(ProgressTracker.SLOT_MESSAGE));
		// A null detail is read back as an empty string.
		tracker.setDetail(null);
		assertEquals("", tracker.takeSlotText(ProgressTracker.SLOT_DETAIL));
		tracker.setFooter("end");
		assertEquals("end", tracker.takeSlotText(ProgressTracker.SLOT_FOOTER));
		tracker.setProgress(140);
		assertTrue(tracker.isProgressChanged());
		// A progress of 140 is capped at 100, and reading it clears the changed flag.
		assertEquals(100.0, tracker.consumeProgress(), 1e-9);
		assertFalse(tracker.isProgressChanged());
		// A slot number that matches no known slot gives an empty string.
		assertEquals("", tracker.takeSlotText(42));
	}

	@Test
	void estimatesTheRemainingTimeOnlyAfterAWhile() throws Exception {
		ProgressTracker tracker = new ProgressTracker();
		// Before any progress, and again right after it is set, the estimate is a single space.
		assertEquals(" ", tracker.estimateRemaining());
		tracker.setProgress(25);
		assertEquals(" ", tracker.estimateRemaining());
		// Setting lastUpdate ten seconds back makes the tracker count ten seconds of elapsed time
		// without any sleep.
		tracker.lastUpdate = System.currentTimeMillis() - 10000;
		// a quarter done in 10 s: 30 s to go
		assertTrue(tracker.estimateRemaining().startsWith("0:00:3"));
	}
}
