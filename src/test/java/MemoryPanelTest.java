/*
 * Finds the memory panel in the main window and checks that its one label shows the free memory as
 * whole megabytes, coloured by a 50 MB threshold.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

class MemoryPanelTest {

	@Test
	void theMainWindowsStatusBarShowsTheFreeMemoryInMegabytes() {
		MemoryPanel bar = ToolsMenuTest.find(AppContext4.getInstance().openMainFrame().getContentPane(), MemoryPanel.class);
		assertEquals(1, bar.labels.size());
		// Fires the timer's action directly instead of waiting for the timer to tick.
		bar.actionPerformed(new ActionEvent(bar.timer, ActionEvent.ACTION_PERFORMED, ""));
		String text = bar.labels.get(0).getText();
		assertTrue(text.matches("\\d+ MB"), text);
		long free = Long.parseLong(text.split(" ")[0]);
		// Below 50 MB the label is red, otherwise blue.
		assertEquals(free < 50 ? Color.red : Color.blue, bar.labels.get(0).getForeground());
	}
}
