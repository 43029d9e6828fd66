/*
 * Pins down ListenerRegistry. Listeners are called in the order they were added, a null is not
 * stored, and cleared references are skipped. clear empties the registry, and an exception thrown
 * by a listener is logged while notify returns normally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerRegistryTest {

	@Test
	void notifiesEveryLiveListenerInOrderUntilCleared() {
		ListenerRegistry registry = new ListenerRegistry();
		List<String> calls = new ArrayList<>();
		ObjectSink a = value -> calls.add("a" + value);
		ObjectSink b = value -> calls.add("b" + value);
		registry.addListener(a);
		registry.addListener(b);
		registry.addListener(null);
		registry.addListener(value -> calls.add("gone"));
		// Index 2 holds the last lambda because the null was never stored.
		registry.listeners.get(2).clear();
		registry.notifyListeners(7);
		assertEquals(List.of("a7", "b7"), calls);
		// Three entries remain, so the cleared one is skipped during notify but not removed.
		assertEquals(3, registry.listeners.size());
		registry.clear();
		registry.notifyListeners(8);
		assertEquals(2, calls.size());
	}

	@Test
	void aThrowingListenerIsLoggedNotThrown() {
		ListenerRegistry registry = new ListenerRegistry();
		List<Object> calls = new ArrayList<>();
		ObjectSink bad = value -> { throw new IllegalArgumentException("bad"); };
		ObjectSink later = calls::add;
		registry.addListener(bad);
		registry.addListener(later);
		assertDoesNotThrow(() -> registry.notifyListeners("z"));
		// The throw ends the round: later, added after bad, is never called.
		assertTrue(calls.isEmpty());
	}
}
