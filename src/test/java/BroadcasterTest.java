/*
 * Checks the task queue and its observers. The queue skips null items, returns null for an index
 * past its end, and reports whether any item is flagged. Observers are told with the queue itself
 * as the subject until they are cleared.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BroadcasterTest {

	@Test
	void holdsTheTaskQueueAndTellsItsObservers() {
		Broadcaster queue = new Broadcaster();
		FillTask first = new FillTask();
		queue.addItem(first);
		queue.addItem(null);
		queue.addItem(new FillTask());
		// The null added above is not counted, leaving the two tasks.
		assertEquals(2, queue.size());
		assertSame(first, queue.getItem(0));
		// An index past the end gives null rather than an exception.
		assertNull(queue.getItem(5));
		assertFalse(queue.hasFlaggedItem());
		first.flagged = true;
		assertTrue(queue.hasFlaggedItem());
		int[] told = { 0 };
		// The observer adds 1 only when the subject is the queue and 100 otherwise, so a total of
		// 1 shows that the queue passed itself.
		Observer2 observer = subject -> told[0] += subject == queue ? 1 : 100;
		queue.addListener(observer);
		queue.notifyListeners();
		assertEquals(1, told[0]);
		queue.clearListeners();
		queue.notifyListeners();
		// After clearing, a notification reaches no one and the count stays 1.
		assertEquals(1, told[0]);
		queue.clearItems();
		assertEquals(0, queue.size());
	}
}
