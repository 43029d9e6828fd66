/*
 * Checks that ResultsSplitPane lists the stations found in the data folder set through Prefs,
 * opens one tab per station on selection, and selects the existing tab when a station is chosen
 * again.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultsSplitPaneTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	@Test
	void choosingAStationOpensItsDataOrResultTabOnceAndFindsItAgain() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		Files.writeString(dir.resolve("st1.results"), "");
		Files.writeString(dir.resolve("st2.properties"), "");
		// notes.txt is not listed: only st1.results and st2.properties give entries, for 2 in all.
		Files.writeString(dir.resolve("notes.txt"), "");
		ResultsSplitPane pane = new ResultsSplitPane();
		assertEquals(2, pane.selection.list.getModel().getSize());
		// invokeAndWait runs the selection on the Swing event thread and waits for it, so the
		// assertions that follow see the tab it opened.
		SwingUtilities.invokeAndWait(() -> pane.selection.list.setSelectedIndex(0));
		assertEquals("st1", pane.selection.selectedName);
		// A .results station opens a ResultTabbedPane titled "st1/result". A .properties station
		// opens a TabbedDataPanel with a TabHeaderPanel as its tab header.
		assertTrue(pane.tabs.getComponentAt(0) instanceof ResultTabbedPane);
		assertEquals("st1/result", pane.tabs.getTitleAt(0));
		SwingUtilities.invokeAndWait(() -> pane.selection.list.setSelectedIndex(1));
		assertTrue(pane.tabs.getComponentAt(1) instanceof TabbedDataPanel);
		assertTrue(pane.tabs.getTabComponentAt(1) instanceof TabHeaderPanel);
		// Choosing st1 again selects its tab 0 and leaves the count at 2 tabs.
		SwingUtilities.invokeAndWait(() -> pane.selection.list.setSelectedIndex(0));
		assertEquals(2, pane.tabs.getTabCount());
		assertEquals(0, pane.tabs.getSelectedIndex());
	}
}
