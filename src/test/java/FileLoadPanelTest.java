/*
 * loads a ten-trace SEG-Y file written by DataPreviewPanelTest through the file load panel and
 * checks the tables, summary, map layers and file preview it fills, then checks that a missing
 * file stops the load. JUnit makes a new test instance per test, so each test gets its own
 * AppContext3 holding the format and the file paths.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLoadPanelTest {

	@TempDir
	Path dir;

	AppContext3 files = new AppContext3();

	@Test
	void loadsTheTraceHeadersOfTheFilesIntoTablesSummariesAndTheMap() throws Exception {
		String path = DataPreviewPanelTest.writeTraces(dir);
		// two header fields are defined before loading: sx read as an int at byte 72 and n read
		// from a short at byte 114.
		files.format.addColumn("traces", "sx", ColumnType.Int, ColumnType.Int, 72, ColumnFlags.None, 1);
		files.format.addColumn("traces", "n", ColumnType.Int, ColumnType.Short, 114, ColumnFlags.None, 1);
		files.filePaths.add(path);
		FileLoadPanel panel = new FileLoadPanel(files);
		// the input is valid once a format and a file are given.
		assertTrue(panel.isInputValid());
		panel.actionPerformed(new ActionEvent(panel.loadButton, 0, ""));
		// both models get one row per trace.
		assertEquals(10, panel.leftModel.getRowCount());
		assertEquals(10, panel.rightModel.getRowCount());
		assertEquals(Color.blue, panel.resultLabel.getForeground());
		// the map's x and y: copies of the first two fields
		assertEquals(109.0, panel.rightModel.getDouble(9, panel.rightModel.indexOfColumn("map:mapX")));
		assertEquals(5.0, panel.rightModel.getDouble(9, panel.rightModel.indexOfColumn("map:mapY")));
		assertEquals(10, panel.leftTable.getRowCount());
		assertEquals(4, panel.leftSummaryTable.getRowCount()); // sx, n, mapX, mapY
		// two map layers of the positions, at the mapX and mapY fields
		assertEquals(2, panel.mapPanel.getContext().layers.size());
		Bounds x = new Bounds(), y = new Bounds();
		panel.mapPanel.getContext().layers.get(0).target.connect(x, y, 0);
		// the first layer's x range covers the mapX values, 100 to 109.
		assertEquals(100.0, x.getMin());
		assertEquals(109.0, x.getMax());
		// the file preview tab lists the files and shows the first one's traces
		panel.actionPerformed(new ActionEvent(panel.refreshButton, 0, ""));
		assertEquals(1, panel.fileCombo.getItemCount());
		assertEquals(10, ((javax.swing.JTable) panel.previewPanel.getViewport().getView()).getRowCount());
	}

	@Test
	void aFileThatIsNoSegyFileStopsTheLoadAndAnUndefinedFormatIsNotValid() throws Exception {
		files.filePaths.add(dir.resolve("missing.sgy").toString());
		FileLoadPanel panel = new FileLoadPanel(files);
		// no header field is defined, so the input is not valid, and loading the missing file
		// turns the label red with a message that starts with its path.
		assertFalse(panel.isInputValid());
		panel.actionPerformed(new ActionEvent(panel.loadButton, 0, ""));
		assertEquals(Color.red, panel.resultLabel.getForeground());
		assertTrue(panel.resultLabel.getText().startsWith(files.filePaths.get(0)));
	}
}
