/*
 * Writes JavaSeis description files with three or five axes into a temporary folder, opens each
 * one in a JavaSeisViewerWidget, and reads its tables and combo boxes through their models. The
 * tests check grid sizes, the axis and trace-property tables, combo items built from logical and
 * physical values, and the summary of the chosen frame. They also check that three axes disable
 * the two upper combos, and that a null path or a folder with no description leaves the grid
 * empty.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JTable;

import org.javaseis.io.Seisio;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaSeisViewerWidgetTest {

	@TempDir
	Path dir;

	// a JavaSeis dataset (the stand-in's description file) of the first `dims` of: 4 samples, 3 traces, 2 frames, 3 volumes, 2 hypercubes
	String dataset(int dims) throws Exception {
		String[][] axes = { { "TIME", "ms", "time", "4", "0", "1", "0.0", "4.0" }, { "CHAN", "m", "space", "3", "1", "1", "0.0", "25.0" },
				{ "FFID", "m", "space", "2", "10", "2", "100.0", "50.0" }, { "LINE", "m", "space", "3", "5", "1", "0.0", "12.5" },
				{ "SURVEY", "", "space", "2", "1", "1", "0.0", "1.0" } };
		String[] axisKeys = { "label", "units", "domain", "length", "logicalOrigin", "logicalDelta", "physicalOrigin", "physicalDelta" };
		String[][] properties = { { "SOU_X", "source x", "DOUBLE", "1", "0" }, { "CHAN", "channel", "INTEGER", "1", "8" } };
		String[] propertyKeys = { "label", "description", "format", "count", "offset" };
		Properties p = new Properties();
		p.setProperty("dimensions", Integer.toString(dims));
		for (int k = 0; k < dims; k++)
			for (int i = 0; i < axisKeys.length; i++) p.setProperty("axis." + k + "." + axisKeys[i], axes[k][i]);
		p.setProperty("data.type", "FLOAT");
		p.setProperty("data.traceFormat", "FLOAT");
		p.setProperty("data.byteOrder", "LITTLE_ENDIAN");
		p.setProperty("properties", "2");
		for (int k = 0; k < 2; k++)
			for (int i = 0; i < propertyKeys.length; i++) p.setProperty("property." + k + "." + propertyKeys[i], properties[k][i]);
		// Each dimension count gets its own set<dims>.js folder under the temporary one.
		Path folder = Files.createDirectories(dir.resolve("set" + dims + ".js"));
		try (OutputStream out = Files.newOutputStream(folder.resolve(Seisio.DESCRIPTION))) {
			p.store(out, null);
		}
		return folder.toString();
	}

	/**
	 * Setting the path and then calling accept, as the selector's listener would, makes the widget
	 * load the dataset.
	 */
	static JavaSeisViewerWidget open(String path) {
		JavaSeisViewerWidget widget = new JavaSeisViewerWidget();
		widget.pathSelector.setPath(path);
		widget.accept(widget.pathSelector, path);
		return widget;
	}

	/**
	 * Reads model cells, which keep model order whatever the view's column order.
	 */
	static Object cell(JTable table, int row, int column) {
		return table.getModel().getValueAt(row, column);
	}

	@Test
	void showsTheGridTheAxesAndTheTracePropertiesOfADataset() throws Exception {
		JavaSeisViewerWidget widget = open(dataset(5));
		// volumes per hypercube, frames per volume, traces per frame, samples per trace, axes, byte order, type, format
		String[] sizes = { "3", "2", "3", "4", "5", "LITTLE_ENDIAN", "FLOAT", "FLOAT" };
		assertEquals(sizes.length, widget.gridTable.getModel().getRowCount());
		for (int i = 0; i < sizes.length; i++) assertEquals(sizes[i], cell(widget.gridTable, i, 1));
		// one column per axis; rows: domain, label, units, length, logical step and origin, physical step and origin
		assertEquals(6, widget.axisTable.getModel().getColumnCount());
		String[] ffid = { "space", "FFID", "m", "2", "2", "10", "50.0", "100.0" };
		for (int i = 0; i < ffid.length; i++) assertEquals(ffid[i], cell(widget.axisTable, i, 3));
		assertEquals(2, widget.traceTable.getModel().getRowCount());
		assertEquals(5, widget.traceTable.getModel().getColumnCount());
		assertEquals("channel", cell(widget.traceTable, 1, 1));
		assertEquals("8", cell(widget.traceTable, 1, 4));
		// each index of axes 4, 3, 2 as "logical (physical)"
		assertEquals("LINE", widget.axis3Label.getText());
		assertEquals(3, widget.axis3Combo.getItemCount());
		// Item 1 of FFID is logical 10 + 1 × 2 = 12 and physical 100.0 + 1 × 50.0 = 150.0.
		assertEquals("12 (150.0)", widget.axis2Combo.getItemAt(1));
		assertTrue(widget.axis4Combo.isEnabled());
	}

	@Test
	void summarisesTheFrameTheCombosChoose() throws Exception {
		JavaSeisViewerWidget widget = open(dataset(5));
		assertEquals(5, widget.summaryTable.getModel().getRowCount());
		// LINE index 2 gives logical 5 + 2 × 1 = 7 and physical 0.0 + 2 × 12.5 = 25.0; FFID index
		// 1 gives logical 12.
		widget.axis3Combo.setSelectedIndex(2);
		widget.axis2Combo.setSelectedIndex(1);
		// rows from axis 4 down to axis 0: label, index, logical, physical
		assertEquals("LINE", cell(widget.summaryTable, 1, 0));
		assertEquals("2", cell(widget.summaryTable, 1, 1));
		assertEquals("7", cell(widget.summaryTable, 1, 2));
		assertEquals("25.0", cell(widget.summaryTable, 1, 3));
		assertEquals("12", cell(widget.summaryTable, 2, 2));
		// CHAN has no combo, so its physical cell spans the whole axis: 0.0 to 0.0 + (3 − 1) ×
		// 25.0 = 50.0.
		assertEquals("0.0 - 50.0", cell(widget.summaryTable, 3, 3));
	}

	@Test
	void leavesTheHigherAxesOffForASmallerDatasetAndNothingForAFolderThatIsNone() throws Exception {
		JavaSeisViewerWidget widget = open(dataset(3));
		assertFalse(widget.axis4Combo.isEnabled());
		assertFalse(widget.axis3Combo.isEnabled());
		assertEquals(2, widget.axis2Combo.getItemCount());
		assertEquals(7, widget.gridTable.getModel().getRowCount());
		assertEquals(0, widget.summaryTable.getModel().getRowCount());

		// A null path, and then the temporary folder itself, which holds dataset folders but no
		// description file of its own, both leave the grid empty.
		widget.accept(widget.pathSelector, null);
		widget.pathSelector.setPath(dir.toString());
		widget.accept(widget.pathSelector, dir.toString());
		assertEquals(0, widget.gridTable.getModel().getRowCount());
	}
}
