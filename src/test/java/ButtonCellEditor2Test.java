/*
 * Checks the editor button shown in a table cell. For a layer entry, the button is labelled with
 * the layer's folder, and clicking it recreates that folder and rereads the layer's entries. Any
 * other value only brings up a message dialog the first time the editor's value is read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ButtonCellEditor2Test {

	@TempDir
	Path dir;

	@Test
	void aLayersButtonPreparesItsFolderAndRereadsItsEntries() throws Exception {
		String oldRoot = ConfigLoader.rootFolder;
		// A temporary root folder is used so that the project and its folders are created in it;
		// the finally block puts the old root back.
		ConfigLoader.rootFolder = dir.toString();
		try {
			ConfigLoader project = ProjectSplitPaneTest.project("demo");
			FolderNode layer = project.getLayer(0);
			ModelRecord before = layer.getEntry(EntryInfo.Velocity);
			// Deleting the folder means the click has to create it again.
			Files.delete(dir.resolve("demo/Free1"));
			ButtonCellEditor2 editor = new ButtonCellEditor2(new JCheckBox());
			// Column 6 is the layer column, so the editor returns its button as the component.
			assertSame(editor.button, editor.getTableCellEditorComponent(new JTable(), layer, true, 0, 6));
			assertEquals("Free1", editor.button.getText());
			editor.button.doClick();
			assertEquals("Free1", editor.getCellEditorValue());
			assertTrue(Files.isDirectory(dir.resolve("demo/Free1")));
			// A different entry object after the click shows that the layer reread its entries.
			assertNotSame(before, layer.getEntry(EntryInfo.Velocity));
		} finally {
			ConfigLoader.rootFolder = oldRoot;
		}
	}

	@Test
	void anyOtherValueIsOnlyReported() throws Exception {
		ButtonCellEditor2 editor = new ButtonCellEditor2(new JCheckBox());
		editor.getTableCellEditorComponent(new JTable(), "text", false, 0, 0);
		boolean[] shown = { false };
		// Reading the value brings up a dialog; the callback records that it appeared and closes
		// it.
		ProjectSplitPaneTest.withDialog(JDialog.class, editor::getCellEditorValue, d -> {
			shown[0] = true;
			d.dispose();
		});
		assertTrue(shown[0]);
		// editing has ended: a second call shows nothing
		assertEquals("text", editor.getCellEditorValue());
	}
}
