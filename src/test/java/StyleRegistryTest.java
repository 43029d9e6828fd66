/*
 * Tests that the style registry keeps names as a case-insensitive set and keys styles by their
 * text without regard to case. It also checks that null names leave the set empty and throw
 * nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class StyleRegistryTest {

	@Test
	void namesFormACaseInsensitiveSet() {
		StyleRegistry registry = new StyleRegistry();
		registry.addName("Horizon");
		registry.addName("HORIZON");
		registry.addName("Fault");
		// Horizon and HORIZON count once, so the three calls leave two names.
		assertEquals(2, registry.names.size());
		assertTrue(registry.containsName("horizon"));
		registry.removeName("hOrIzOn");
		assertFalse(registry.containsName("Horizon"));
		assertTrue(registry.containsName("fault"));
		registry.clearNames();
		assertFalse(registry.containsName("Fault"));
	}

	@Test
	void stylesAreKeyedByTextIgnoringCase() {
		StyleRegistry registry = new StyleRegistry();
		// A new style starts red with size 9.
		Style created = registry.getOrCreateStyle("Top");
		assertEquals(Color.RED, created.color);
		assertEquals(9, created.size);
		registry.setStyle("TOP", Color.BLUE, 12, Renderer.X);
		assertEquals(1, registry.getStyleCount());
		// Setting TOP updates the same object in place and keeps its first spelling, Top, as the
		// last check shows.
		assertSame(created, registry.getStyle(0));
		assertEquals(Color.BLUE, created.color);
		assertEquals(12, created.size);
		assertEquals("Top", created.text);
		registry.setStyle("Base", Color.BLACK, 8, Renderer.X);
		assertEquals("Base", registry.getStyle(1).text);
		registry.clearStyles();
		assertEquals(0, registry.getStyleCount());
	}

	@Test
	void nullNamesAreLoggedNotThrown() {
		StyleRegistry registry = new StyleRegistry();
		// A null name is logged and not thrown, and it never enters the set.
		registry.addName(null);
		registry.removeName(null);
		assertFalse(registry.containsName(null));
		assertTrue(registry.names.isEmpty());
	}
}
