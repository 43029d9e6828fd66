import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EntryStoreTest {

	@Test
	void addEntryAppendsTheCodeCaseAndValue() {
		EntryStore store = new EntryStore();
		store.addEntry("A1", "case7", "3.5");
		store.addEntry("B2", "case8", "x");
		assertEquals(2, store.entries.size());
		Entry first = store.entries.get(0);
		assertEquals("A1 case7 3.5", first.code + " " + first.caseId + " " + first.value);
	}
}
