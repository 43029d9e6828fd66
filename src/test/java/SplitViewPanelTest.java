import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SplitViewPanelTest {

	@TempDir
	Path dir;

	@Test
	void opensTheChosenFileShowsTheFieldsOfThePreviewedTraceAndAddsFields() throws Exception {
		String path = DataPreviewPanelTest.writeTraces(dir);
		DataBlock model = new DataBlock();
		ColumnSchema format = new ColumnSchema();
		format.addColumn("traces", "sx", ColumnType.Int, ColumnType.Int, 72, ColumnFlags.None, 1);
		SplitViewPanel panel = new SplitViewPanel(model, format);
		panel.optionBox.setPath(path); // as the selector does before it tells its listeners
		panel.accept(panel.optionBox, path);
		assertTrue(model.isValid());
		// the preview starts at record 3: its header goes to the format, the detail table shows its sx
		assertEquals(2, format.getIndex());
		// Record 3's own header values fill the detail table.
		assertEquals(73, panel.bottomPanel.table.getValueAt(0, 2));
		assertEquals("102", panel.bottomPanel.table.getValueAt(0, 4));
		panel.bottomPanel.nameField.setText("s1");
		panel.bottomPanel.positionField.setText("73");
		panel.bottomPanel.typeCombo.setSelectedItem(ColumnType.Short);
		panel.bottomPanel.addButton.doClick();
		assertEquals(ColumnType.Short, format.findField("traces", "s1").storedType);
		assertEquals("0", panel.bottomPanel.table.getValueAt(1, 4)); // the high half of 102
		panel.bottomPanel.nameField.setText("");
		panel.bottomPanel.addButton.doClick(); // no name: nothing added
		// Only sx and s1 are listed, since the nameless add changed nothing.
		assertEquals(2, panel.bottomPanel.table.getRowCount());
	}

	@Test
	void theSnapshotButtonExportsTheHeadersAndFirstTracesToANewFile() throws Exception {
		String path = DataPreviewPanelTest.writeTraces(dir);
		DataBlock model = new DataBlock();
		SplitViewPanel panel = new SplitViewPanel(model, new ColumnSchema());
		panel.optionBox.setPath(path); // as the selector does before it tells its listeners
		panel.accept(panel.optionBox, path);
		// the export ends with a message: shown from another thread and closed here
		Thread export = new Thread(() -> panel.accept(panel.optionBox, FileSelectorPanel.snapshotPath));
		export.start();
		// Any showing dialog is disposed every 20 ms until the export thread ends, so the message
		// cannot block it forever.
		while (export.isAlive()) {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) window.dispose();
			Thread.sleep(20);
		}
		Path copy = Path.of(path + ".part.sgy");
		// The test file holds only headers and first traces, so the snapshot equals the whole
		// file.
		assertArrayEquals(Files.readAllBytes(Path.of(path)), Files.readAllBytes(copy));
	}
}
