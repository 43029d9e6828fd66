/*
 * Saves projects "b" and "a" under a temporary root folder, then checks that ItemPickerDialog
 * lists both, that choosing index 1 stores "b" as the context's selected item, and that the clear
 * button sets it to null. The old root folder is restored even if an assertion fails.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemPickerDialogTest {

	@TempDir
	Path dir;

	@Test
	void picksASavedProjectOrNone() throws Exception {
		String oldRoot = ConfigLoader.rootFolder;
		ConfigLoader.rootFolder = dir.toString();
		try {
			new ConfigLoader().saveAs("b");
			new ConfigLoader().saveAs("a");
			ProjectSplitPaneTest.withDialog(ItemPickerDialog.class, () -> new ItemPickerDialog(null, ""), d -> {
				assertEquals(2, d.itemList.getModel().getSize());
				d.itemList.setSelectedIndex(1);
			});
			assertEquals("b", AppContext4.getInstance().selectedItem);
			ProjectSplitPaneTest.withDialog(ItemPickerDialog.class, () -> new ItemPickerDialog(null, ""),
					d -> d.clearButton.doClick());
			assertNull(AppContext4.getInstance().selectedItem);
		} finally {
			ConfigLoader.rootFolder = oldRoot;
		}
	}
}
