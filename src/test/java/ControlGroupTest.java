/*
 * Tests an entry editor dialog whose row widgets exist before any entries do. Adding one entry
 * shows only the first row, and that row's button deletes the entry and hides the row again. The
 * settings-file preference points into the temp folder and is removed afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControlGroupTest {

	@TempDir
	Path dir;

	@Test
	void onlyTheRowsOfEntriesAreShown() {
		Prefs.put("entrySettingsFile", dir.resolve("entries.csv").toString());
		try {
			EntryEditorDialog d = new EntryEditorDialog();
			d.addButton.doClick();
			assertTrue(d.rowWidgets.get(0).textField.isVisible());
			assertFalse(d.rowWidgets.get(1).actionWidget.isVisible());
			// each row's button deletes its entry
			d.rowWidgets.get(0).button.doClick();
			assertTrue(d.entries.isEmpty());
			assertFalse(d.rowWidgets.get(0).labelWidget.isVisible());
		} finally {
			Prefs.node.remove("entrySettingsFile");
		}
	}
}
