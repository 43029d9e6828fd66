/*
 * Pins down ListenerList's notify rules. Listeners run last added first, and a repeated add or a
 * null is ignored. Entries whose references were cleared are dropped during notify, and an
 * exception from one listener is caught and ends that round.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerListTest {

	@Test
	void notifiesLastToFirstWithoutDuplicates() {
		ListenerList list = new ListenerList();
		List<String> calls = new ArrayList<>();
		PairVisitor a = (sender, args) -> calls.add("a " + sender + args);
		PairVisitor b = (sender, args) -> calls.add("b " + sender + args);
		list.addListener(a);
		list.addListener(b);
		list.addListener(a);
		list.addListener(null);
		list.notifyListeners("s", 1);
		// b was added after a, so it runs first, and a runs only once despite being added twice.
		assertEquals(List.of("b s1", "a s1"), calls);
		list.clearListeners();
		list.notifyListeners("s", 2);
		assertEquals(2, calls.size());
	}

	@Test
	void collectedListenersArePrunedOnNotify() {
		ListenerList list = new ListenerList();
		List<Object> calls = new ArrayList<>();
		PairVisitor kept = (sender, args) -> calls.add(args);
		list.addListener(kept);
		list.addListener((sender, args) -> calls.add("gone"));
		// Clearing the second entry's reference makes it look collected, so the next notify skips
		// and removes it.
		list.listeners.get(1).clear();
		list.notifyListeners(null, "x");
		assertEquals(List.of("x"), calls);
		assertEquals(1, list.listeners.size());
	}

	@Test
	void aThrowingListenerIsLoggedAndStopsTheRound() {
		ListenerList list = new ListenerList();
		List<Object> calls = new ArrayList<>();
		PairVisitor first = (sender, args) -> calls.add(args);
		PairVisitor bad = (sender, args) -> { throw new IllegalStateException("bad"); };
		list.addListener(first);
		list.addListener(bad);
		list.notifyListeners(null, "y");
		// bad, added last, runs first and throws, so first never runs in that round; both
		// listeners stay registered.
		assertTrue(calls.isEmpty());
		assertEquals(2, list.listeners.size());
	}
}
