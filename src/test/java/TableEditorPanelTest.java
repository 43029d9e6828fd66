/*
 * Checks that the table editor panel built from a project lists one row per layer. Each row shows
 * the layer's kind and its velocity bounds as text. The folder column carries a ButtonCellEditor2
 * and is drawn as a selected check box labelled Base1.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class TableEditorPanelTest {

	@Test
	void showsTheProjectsLayersWithKindAndFolderButton() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2500");
		// Adds a second layer to the project, so the table is expected to hold two rows.
		project.addNode(new FolderNode(ModelKind.Free, project));
		TableEditorPanel panel = new TableEditorPanel(project);
		assertEquals(2, panel.table.getRowCount());
		assertEquals(ModelKind.Base, panel.table.getValueAt(0, 1));
		// the velocity range of the first layer
		assertEquals("2000.0", panel.table.getValueAt(0, 2));
		assertEquals("2500.0", panel.table.getValueAt(0, 3));
		// The folder column is found by its identifier rather than by a fixed position.
		int folder = panel.table.getColumnModel().getColumnIndex(ItemTableModel.CHECKBOX_COLUMN);
		assertTrue(panel.table.getColumnModel().getColumn(folder).getCellEditor() instanceof ButtonCellEditor2);
		// Renders the first row's folder cell so its check box state and label can be read.
		Component cell = panel.table.getCellRenderer(0, folder).getTableCellRendererComponent(panel.table,
				panel.table.getValueAt(0, folder), false, false, 0, folder);
		assertTrue(((JCheckBox) cell).isSelected());
		assertEquals("Base1", ((JCheckBox) cell).getText());
		assertTrue(panel.isInputValid());
	}
}
