import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OptionsPanel2Test {

	@Test
	void checkBoxesAndComboReachTheirListeners() {
		List<Object> told = new ArrayList<>();
		// the combo's listener list holds its listeners weakly: the test keeps this one reachable, as the widget does
		PairVisitor listener = (source, value) -> told.add(source);
		OptionsPanel2 options = new OptionsPanel2(new TwoDStackedDatabaseWidget(), e -> told.add(e.getSource()), listener);
		options.secondaryCheckBox.doClick();
		options.controls.setItems(new ArrayList<>(List.of("a", "b")));
		options.controls.setSelectedIndex(1);
		// The checkbox reaches the action listener and the combo reaches the pair listener, in
		// that order.
		assertEquals(List.of(options.secondaryCheckBox, options.controls), told);
		// This keeps the listener reachable past the assertions, so the weak list cannot lose it
		// during the test.
		java.lang.ref.Reference.reachabilityFence(listener);
	}
}
