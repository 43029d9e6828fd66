/*
 * Checks that each Tools menu item does its job. Dialog items open their dialog, view items put a
 * view on the main window's desktop, and task items leave the matching task in app.task. Other
 * tools write files into the data folder or read and change the shared input data. Each test
 * points the dataFolder preference at a temporary folder and builds a fresh menu; tearDown removes
 * the preference, the query table, the eikonal models, the active volume and the export service so
 * none carries into later tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsMenuTest {

	// ---- helpers the menu tests share: a click on another thread (what it opens may be modal), the window it
	// opens, an answer to an option pane, the view it puts on the main window's desktop

	static Thread clickLater(AbstractButton item) {
		// The click runs on a new thread so a modal dialog it opens does not block the test; the
		// thread is returned so the caller can join it.
		Thread thread = new Thread(item::doClick);
		thread.start();
		return thread;
	}

	// the showing window of this type, once it shows
	static <T extends Window> T window(Class<T> type) throws Exception {
		// Polls up to 300 times at 50 ms, about 15 s, before failing.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName());
	}

	// answers the showing option pane with the input (null: none) and OK
	static void answer(Object input) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing dialogs are searched, depth first, for an option pane.
				JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(w, JOptionPane.class) : null;
				if (pane != null) {
					// Setting the pane's value on the event thread closes it as if OK were
					// pressed, letting a blocked click thread go on.
					SwingUtilities.invokeAndWait(() -> {
						if (input != null) pane.setInputValue(input);
						pane.setValue(JOptionPane.OK_OPTION);
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no option pane");
	}

	static <T> T find(Component c, Class<T> type) {
		// Depth-first search that returns the first component of the type, the starting component
		// included, or null.
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	// the view of this type in an internal window of the main window's desktop; the window is closed
	static <T> T view(Class<T> type) {
		JDesktopPane desktop = find(AppContext4.getInstance().openMainFrame().getContentPane(), JDesktopPane.class);
		// Only the first internal frame holding the type is closed and its view returned; null if
		// no frame holds one.
		for (JInternalFrame frame : desktop.getAllFrames()) {
			T found = find(frame.getContentPane(), type);
			if (found != null) {
				frame.dispose();
				return found;
			}
		}
		return null;
	}

	// ----

	@TempDir
	Path dir;
	ToolsMenu menu;
	AppContext4 app = AppContext4.getInstance();

	@BeforeEach
	void setUp() {
		Prefs.put("dataFolder", dir.toString());
		menu = new ToolsMenu(new JMenuBar());
	}

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		app.getConsole().execute("DROP TABLE IF EXISTS \"toolsQuery\"");
		app.eikonalModels.clear();
		app.activeVolume = null;
		// the export catalog was made over this test's data folder
		app.exportService = null;
	}

	@Test
	void eachDialogItemOpensItsDialog() throws Exception {
		List<Object[]> items = List.of(new Object[] { menu.newWindowItem, SettingsDialog.class },
				new Object[] { menu.newColumnItem, NewNameDialog.class }, new Object[] { menu.calibrationItem, CalibrationDialog.class },
				new Object[] { menu.exportSubjectsItem, ExportDialog.class },
				new Object[] { menu.exportFolderItem, ExportDialog.FolderDialog.class },
				new Object[] { menu.startTaskItem, InputDialog.class },
				new Object[] { menu.nearestPrimaryItem, SettingsDialog2.class },
				new Object[] { menu.nearestSecondaryItem, SettingsDialog2.class }, new Object[] { menu.loadSegyItem, WizardDialog.class });
		for (Object[] item : items) {
			// Each dialog is found and disposed on the event thread; the click thread must then
			// end within 10 s, showing its handler returned once the dialog closed.
			Thread click = clickLater((AbstractButton) item[0]);
			Window dialog = window((Class<? extends Window>) item[1]);
			SwingUtilities.invokeAndWait(dialog::dispose);
			click.join(10000);
			assertFalse(click.isAlive(), item[1].toString());
		}
	}

	@Test
	void eachViewItemPutsItsViewOnTheDesktop() throws Exception {
		List<Object[]> items = List.of(new Object[] { menu.krigingItem, KrigingTestWidget.class },
				new Object[] { menu.mapScaleItem, MapScaleDialog.class }, new Object[] { menu.fitItem, FitPanel.class },
				new Object[] { menu.segyViewerItem, SplitViewPanel.class }, new Object[] { menu.tracePagesItem, BatchPanel.class },
				new Object[] { menu.exportImagesItem, ImageExportPanel.class },
				new Object[] { menu.javaSeisItem, JavaSeisViewerWidget.class });
		for (Object[] item : items) {
			// View items are clicked directly on the event thread since they are not waited on
			// like the dialogs.
			SwingUtilities.invokeAndWait(((AbstractButton) item[0])::doClick);
			assertNotNull(view((Class<?>) item[1]), item[1].toString());
		}
	}

	@Test
	void eachTaskItemRunsItsTask() throws Exception {
		// An eikonal model is registered first; volume.sgy larger than the 3600-byte SEG-Y file
		// header means the volume export wrote trace data.
		app.addEikonalModel(new DataSet2(0, 4, 10, 1, true, false, 2000));
		List<Object[]> items = List.of(new Object[] { menu.importTracesItem, TraceFileLoader.class },
				new Object[] { menu.importColumnItem, DataImporter.class }, new Object[] { menu.binningItem, BinningTool.class },
				new Object[] { menu.exportTableItem, TableExportTask.class }, new Object[] { menu.clearFlagsItem, FillTask.class },
				new Object[] { menu.exportVolumeItem, SeriesExporter.class });
		for (Object[] item : items) {
			// Each click runs on its own thread, joined for up to 20 s; app.task is then checked
			// against the item's task class.
			clickLater((AbstractButton) item[0]).join(20000);
			assertTrue(((Class<?>) item[1]).isInstance(app.task), item[1].toString());
		}
		assertTrue(Files.size(dir.resolve("volume.sgy")) > 3600);
		menu.saveGridItem.doClick();
		assertTrue(Files.exists(dir.resolve("volume.grid")));
	}

	@Test
	void theSplitCopiesEachRecordTypeOfTheDataFolderSegyFilesIntoItsFile() throws Exception {
		// A SEG-Y file with a 3600-byte header and three 256-byte records, each a 240-byte trace
		// header plus 4 samples of 4 bytes; 3220 and 3224 hold the sample count and the format
		// code.
		ByteBuffer file = ByteBuffer.allocate(3600 + 3 * 256);
		file.putShort(3220, (short) 4).putShort(3224, (short) 5);
		for (int i = 0; i < 3; i++) file.putShort(3600 + i * 256 + 206, (short) (518 + i));
		Files.write(dir.resolve("a.sgy"), file.array());
		menu.processItem.doClick();
		for (String prefix : new String[] { "518_", "518mix_", "520_" }) {
			byte[] out = Files.readAllBytes(dir.resolve(prefix + "a.sgy"));
			// Each output holds the 3600-byte header plus one 256-byte record, 3856 bytes, with
			// the value at offset 206 of the matching input record.
			assertEquals(3856, out.length);
			assertEquals(file.getShort(3600 + (prefix.equals("518_") ? 0 : prefix.equals("518mix_") ? 1 : 2) * 256 + 206),
					ByteBuffer.wrap(out).getShort(3600 + 206));
		}
	}

	@Test
	void theQueryWritesTheRowsOfEachInlineAndCrosslineIntoAFile() throws Exception {
		app.getConsole().execute("CREATE TABLE \"toolsQuery\" (\"inline\" INT, \"crossline\" INT)");
		app.getConsole().execute("INSERT INTO \"toolsQuery\" VALUES (10, 12), (10, 13)");
		// The query item asks for a table name through an option pane, which this thread answers
		// while the click thread waits.
		Thread click = clickLater(menu.queryItem);
		answer("toolsQuery");
		click.join(20000);
		// The rows (10,12) and (10,13) give files such as inline10 and crossline13, but no
		// inline11, since no row holds 11.
		assertTrue(Files.exists(dir.resolve("inline10")));
		assertTrue(Files.exists(dir.resolve("crossline13")));
		assertFalse(Files.exists(dir.resolve("inline11")));
	}

	@Test
	void theSmallToolsToggleTheModeMakeAGatherAndPrintTheFloatRoundTrip() throws Exception {
		boolean mode = app.alternateMode;
		// The first item toggles alternateMode; the second click restores it for later tests.
		menu.firstItem.doClick();
		assertEquals(!mode, app.alternateMode);
		menu.firstItem.doClick();
		menu.runGgItem.doClick();
		// runGg fills the input data with GgHandler.TRACES records.
		assertEquals(GgHandler.TRACES, app.inputData.getRecordCount());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is redirected to capture what the float test prints, and restored in finally
		// even if the click throws.
		System.setOut(new PrintStream(printed));
		try {
			menu.floatTestItem.doClick();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("1.00000 1.00000"));
		// a negative value is printed as its magnitude beside its decoding
		assertTrue(printed.toString().contains("10000.0 -10000.0"));
	}

	// the bin table, the header ranges and the header filter work on the data the views show
	@Test
	void theBinTableGivesOneRowPerInlineAndCrosslinePair() throws Exception {
		app.inputData = new DataSet();
		int inline = app.inputData.getSchema().addColumn(AppContext4.TRACES, "inline", ColumnType.Int);
		int crossline = app.inputData.getSchema().addColumn(AppContext4.TRACES, "crossline", ColumnType.Int);
		// Three traces with the pairs (1,1), (1,2) and (1,1); the duplicate pair collapses,
		// leaving two bin rows with crossline 2 in row 1.
		for (int[] pair : new int[][] { { 1, 1 }, { 1, 2 }, { 1, 1 } }) {
			Record values = app.inputData.newRecord().getValues();
			values.setInt(inline, pair[0]);
			values.setInt(crossline, pair[1]);
		}
		SwingUtilities.invokeAndWait(menu.binTableItem::doClick);
		// The bin table is read back through the record table model of the JTable the item put on
		// the desktop.
		Table bins = ((RecordTableModel) view(javax.swing.JTable.class).getModel()).table;
		assertEquals(2, bins.getRowCount());
		assertEquals(2, bins.getInt(1, bins.indexOfColumn("crossline")));
	}

	@Test
	void theHeaderRangesCountTheTracesInEachOverlappingOffsetRange() throws Exception {
		app.inputData = new DataSet();
		int offset = app.inputData.getSchema().addColumn(AppContext4.TRACES, "offset", ColumnType.Double);
		for (double x : new double[] { 10, 80, 160 }) app.inputData.newRecord().getValues().setDouble(offset, x);
		SwingUtilities.invokeAndWait(menu.headerRangesItem::doClick);
		javax.swing.table.TableModel ranges = view(javax.swing.JTable.class).getModel();
		// ranges 0..100, 75..175, 150..250
		assertEquals(3, ranges.getRowCount());
		// Offsets 10 and 80 fall in 0..100, 80 and 160 in 75..175, and 160 alone in 150..250;
		// counts are read as strings from column 2.
		assertEquals("2", ranges.getValueAt(0, 2));
		assertEquals("2", ranges.getValueAt(1, 2));
		assertEquals("1", ranges.getValueAt(2, 2));
	}

	@Test
	void theHeaderFilterHidesTheTracesOutsideItsOffsetRange() throws Exception {
		app.inputData = new DataSet();
		int offset = app.inputData.getSchema().addColumn(AppContext4.TRACES, "offset", ColumnType.Int);
		// The three traces get offsets 0, 10 and 20.
		for (int i = 0; i < 3; i++) app.inputData.newRecord().getValues().setInt(offset, 10 * i);
		SwingUtilities.invokeAndWait(menu.headerFilterItem::doClick);
		FilterPanel filter = view(FilterPanel.class);
		// The bounds and the enable click are set on the event thread; with 5..15 only offset 10,
		// record 1, stays visible.
		SwingUtilities.invokeAndWait(() -> {
			filter.minField.setText("5");
			filter.maxField.setText("15");
			filter.enabledCheck.doClick();
		});
		assertFalse(app.inputData.getRecord(0).visible);
		assertTrue(app.inputData.getRecord(1).visible);
		assertFalse(app.inputData.getRecord(2).visible);
	}
}
