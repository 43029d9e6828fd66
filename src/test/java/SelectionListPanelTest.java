/*
 * Loads item groups into a SelectionListPanel and selects by the number inside a key and by a
 * whole-key code, which the test names "code". Each selection that lands and each user pick is
 * reported to the listener. Loading a new group with true keeps the current index and also
 * reports.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SelectionListPanelTest {

	static ItemGroup group(String name, String... keys) {
		ItemGroup group = new ItemGroup();
		group.name = name;
		for (String key : keys) group.items.add(new ListItem(key, null));
		return group;
	}

	@Test
	void showsAGroupAndSelectsByCodeOrNumber() {
		SelectionListPanel panel = new SelectionListPanel();
		List<Object> told = new ArrayList<>();
		PairVisitor keep = (source, value) -> told.add(source); // listener lists hold their listeners weakly
		panel.getNotifier().addListener(keep);
		panel.loadGroup(group("line", "line 10", "line 12", "30"), false);
		assertEquals("line", panel.titleLabel.getText());
		assertEquals(3, panel.list.getModel().getSize());
		panel.selectByNumber(12);
		assertEquals(1, panel.getCurrentIndex());
		panel.selectByCode(30);
		assertEquals(2, panel.getCurrentIndex());
		// No key is 99, so the index stays at 2 and nothing is reported.
		panel.selectByCode(99);
		assertEquals(2, panel.getCurrentIndex());
		assertEquals(2, told.size());
		// a user's pick is reported; a new group keeps the place when asked to
		panel.list.setSelectedIndex(0);
		assertEquals(3, told.size());
		panel.list.setSelectedIndex(2);
		panel.loadGroup(group("shot", "1", "2", "3", "4"), true);
		// The place is kept at 2 because the new group has four items.
		assertEquals(2, panel.getCurrentIndex());
		assertEquals(4, told.size());
		java.lang.ref.Reference.reachabilityFence(keep);
	}
}
