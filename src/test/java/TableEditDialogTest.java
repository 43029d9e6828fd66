/*
 * Tests the dialog for a new project with a table of layers. It uses a temporary root folder, and
 * the ok helper types a name, presses OK and closes any refusal message. The tests check the saved
 * project properties and layer folders, and the names and layers that are refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableEditDialogTest {

	@TempDir
	Path dir;
	String oldRoot;

	@BeforeEach
	void setUp() {
		// Keeps the old root folder so that tearDown can restore it, because the static value is
		// shared with other tests.
		oldRoot = ConfigLoader.rootFolder;
		ConfigLoader.rootFolder = dir.toString();
	}

	@AfterEach
	void tearDown() {
		ConfigLoader.rootFolder = oldRoot;
	}

	// presses OK with the name; a refusal shows a message, which is closed
	static boolean ok(TableEditDialog d, String name) throws Exception {
		d.nameField.setText(name);
		// A refused name shows a message, which withDialog closes so that the click can return.
		ProjectSplitPaneTest.withDialog(JDialog.class, () -> d.okButton.doClick(), JDialog::dispose);
		return d.getResult();
	}

	@Test
	void theLayerTableSetsTheNewProjectsLayers() throws Exception {
		TableEditDialog d = new TableEditDialog();
		assertTrue(d.table.getColumnModel().getColumn(1).getCellEditor() instanceof javax.swing.DefaultCellEditor);
		// Fills the first layer row with a name and a kind, which are saved as layer.0 and given
		// their own folder.
		d.tableModel.setValueAt("Top", 0, 0);
		d.tableModel.setValueAt(ModelKind.Base, 0, 1);
		assertTrue(ok(d, "survey"));
		assertEquals("survey", d.getInput());
		String saved = new String(Files.readAllBytes(dir.resolve("survey/project.properties")));
		assertTrue(saved.contains("layer.0.name=Top"));
		assertTrue(saved.contains("layer.0.kind=Base"));
		assertTrue(Files.isDirectory(dir.resolve("survey/Top")));
	}

	@Test
	void badNamesAndIncompleteLayersAreRefused() throws Exception {
		// Saves a project named taken first, so that reusing that name must be refused.
		new ConfigLoader().saveAs("taken");
		for (String name : new String[] { "ab", "a b!", "COM1", "taken" }) {
			assertFalse(ok(new TableEditDialog(), name), name);
		}
		TableEditDialog d = new TableEditDialog();
		// A blank name in row 1 makes the layers incomplete, so the dialog refuses and no project
		// called valid is created.
		d.tableModel.setValueAt(" ", 1, 0);
		assertFalse(ok(d, "valid"));
		assertFalse(ConfigLoader.exists("valid"));
		// Cancel is clicked on the event thread and leaves the result false.
		SwingUtilities.invokeAndWait(() -> d.cancelButton.doClick());
		assertFalse(d.getResult());
	}
}
