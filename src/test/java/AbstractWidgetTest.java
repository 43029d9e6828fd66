/*
 * Tests AbstractWidget through a small subclass, Widget, that records each refresh call in a list
 * the test owns. One test checks what the constructor keeps and that the default query methods
 * throw. The other checks the order in which accept runs refresh and the listeners, and what it
 * passes them.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class AbstractWidgetTest {

	static class Widget extends AbstractWidget {
		final List<String> calls;
		/**
		 * Passes width -5 and height 30; the first test shows the negative width reads back as 0
		 * while the height is kept.
		 */
		Widget(Config2 config, List<String> calls) { super(config, "w", "Title", -5, 30); this.calls = calls; }
		public JComponent createView() { return new JLabel(title); }
		public void refresh() { calls.add("refresh"); }
	}

	@Test
	void holdsItsSettingsAndTheDefaultQueriesThrow() {
		Widget widget = new Widget(null, new ArrayList<>());
		// Even with a null config, getConfig returns an object.
		assertNotNull(widget.getConfig());
		Config2 config = new Config2();
		assertSame(config, new Widget(config, null).getConfig());
		assertEquals(0, widget.getWidth());
		assertEquals(30, widget.getHeight());
		assertEquals("Title", widget.getTitle());
		assertThrows(Exception.class, () -> widget.evaluate(1, 2, 3));
		assertThrows(Exception.class, () -> widget.indexAt("a", 1, 2, 3));
		assertThrows(Exception.class, widget::listNames);
	}

	@Test
	void acceptRefreshesThenNotifiesListenersLastToFirst() {
		List<String> calls = new ArrayList<>();
		Widget widget = new Widget(null, calls);
		Visitor first = (target, source) -> calls.add("first " + (target == widget) + " " + source);
		Visitor second = (target, source) -> calls.add("second");
		widget.addListener(first);
		widget.addListener(null);
		widget.addListener(second);
		widget.accept("ignored");
		// refresh runs first, then the listeners from last added to first. The null listener adds
		// no entry and throws nothing. The first listener gets the widget as target and null as
		// source, not the "ignored" argument.
		assertEquals(List.of("refresh", "second", "first true null"), calls);
		widget.clearListeners();
		widget.accept(null);
		// After clearListeners, accept only runs refresh, so one entry is added: 3 + 1 = 4.
		assertEquals(4, calls.size());
	}
}
