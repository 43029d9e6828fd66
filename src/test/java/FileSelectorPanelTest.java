/*
 * checks that the file selector keeps a path as given and shows a null path as empty, and that the
 * snapshot button passes the shared snapshotPath object itself to the listener, once.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileSelectorPanelTest {

	@Test
	void keepsTheWholePathAndTheSnapshotButtonTellsTheListeners() {
		List<Object> told = new ArrayList<>();
		FileSelectorPanel panel = new FileSelectorPanel(false, true, 0, "file", (source, value) -> told.add(value));
		panel.setPath("data/run1.segy");
		assertEquals("data/run1.segy", panel.getPath());
		panel.setPath(null);
		assertEquals("", panel.getPath());
		panel.snapshotButton.doClick();
		assertEquals(1, told.size());
		assertSame(FileSelectorPanel.snapshotPath, told.get(0));
	}
}
