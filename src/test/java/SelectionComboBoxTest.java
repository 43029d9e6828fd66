/*
 * Feeds a SelectionComboBox new item lists and checks that its value is matched to the items
 * without regard to case, and falls back to the first item when nothing matches. Changes made from
 * code must not notify listeners; only a change of the selected index does.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SelectionComboBoxTest {

	@Test
	void keepsItsValueAcrossNewItemsAndReportsOnlyUserChanges() throws Exception {
		SelectionComboBox combo = new SelectionComboBox("Beta");
		assertEquals("Beta", combo.getSelectedValue());
		List<Object> told = new ArrayList<>();
		PairVisitor keep = (source, value) -> told.add(source); // listener lists hold their listeners weakly
		combo.getSelectionNotifier().addListener(keep);
		combo.setItems(new ArrayList<>(List.of("alpha", "beta")));
		// "Beta" matches the item "beta" despite the case.
		assertEquals("beta", combo.getSelectedValue());
		combo.setItems(new ArrayList<>(List.of("gamma", "delta")));
		// Neither item matches, so the first one is taken.
		assertEquals("gamma", combo.getSelectedValue());
		combo.setSelectedValue("DELTA");
		assertEquals("DELTA", combo.selectedValue);
		// The stored value keeps the given case; getSelectedValue returns the item's own case.
		assertEquals("delta", combo.getSelectedValue());
		assertTrue(told.isEmpty());
		combo.setSelectedIndex(0);
		assertEquals(List.of(combo), told);
		assertEquals("gamma", combo.getSelectedValue());
		// Keeps the listener reachable until here, as the notifier holds it weakly.
		java.lang.ref.Reference.reachabilityFence(keep);
	}
}
