/*
 * Drives items of WidgetMenu on the AppContext4 singleton and checks what each opened view does:
 * the table editor, the tomography solution list, the results view, the options and sample-trace
 * hosts, trace flags, gathers, point choice, a new point column and the project polygon outline.
 * Items are clicked on the event thread with invokeAndWait, and views are found with the
 * ToolsMenuTest helpers or with titled. tearDown clears the tables map, the "primary" table, the
 * eikonal models and the active volume, since all tests share the singleton.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WidgetMenuTest {

	AppContext4 app = AppContext4.getInstance();
	WidgetMenu menu = new WidgetMenu(new JMenuBar());

	@AfterEach
	void tearDown() throws Exception {
		app.tables.clear();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
		app.eikonalModels.clear();
		app.activeVolume = null;
	}

	@Test
	void theEditorWritesAnEditedCellIntoThePrimaryTableAndTheCatalog() throws Exception {
		app.tables.put("primary", DatabaseMenuTest.table("primary", "primaryId", 4, 7));
		SwingUtilities.invokeAndWait(menu.editorItem::doClick);
		LeftEboxPanel editor = ToolsMenuTest.view(LeftEboxPanel.class);
		// Column 1 of the grid is x: the query below selects only x, so the same edit shows as
		// column 0 of row 1 there. The value is typed as text and read back as a double.
		editor.grid.setValueAt("12.5", 1, 1);
		assertEquals(12.5, app.getPrimaryTable().getDouble(1, 1));
		// Ordering by _ROWID_ makes row 1 of the result the same row as row 1 of the grid.
		Table saved = app.getConsole().query("primary", "SELECT \"x\" FROM \"primary\" ORDER BY _ROWID_", ColumnNames.DEFAULT);
		assertEquals(12.5, saved.getDouble(1, 0));
	}

	@Test
	void theTomographyWidgetListsTheSolutionsAndMakesTheChosenOneActive() throws Exception {
		DataSet2 first = new DataSet2(0, 4, 10, 1, false, false, 2000);
		DataSet2 second = new DataSet2(0, 4, 10, 1, false, false, 2000);
		app.addEikonalModel(first);
		app.addEikonalModel(second);
		SwingUtilities.invokeAndWait(menu.tomoItem::doClick);
		SolutionStacksWidget_Tomo3D widget = ToolsMenuTest.view(SolutionStacksWidget_Tomo3D.class);
		assertEquals(2, widget.names.size());
		// The newer of the two models starts selected at index 1; selecting index 0 makes the
		// first model the application's data set.
		assertEquals(1, widget.list.getSelectedIndex());
		SwingUtilities.invokeAndWait(() -> widget.list.setSelectedIndex(0));
		assertSame(first, app.getDataSet());
		assertNotNull(widget.view);
	}

	@Test
	void resultsOpensTheResultsView() throws Exception {
		SwingUtilities.invokeAndWait(menu.resultsItem::doClick);
		assertNotNull(ToolsMenuTest.view(ResultsSplitPane.class));
	}

	@Test
	void theOptionsAndSampleTracesItemsOpenTheirHosts() throws Exception {
		SwingUtilities.invokeAndWait(menu.optionsItem::doClick);
		OwnerPanel panel = ToolsMenuTest.view(OwnerPanel.class);
		assertSame(panel, panel.options.owner);
		SwingUtilities.invokeAndWait(menu.optionsWindowItem::doClick);
		OwnerWindow window = ToolsMenuTest.window(OwnerWindow.class);
		assertSame(window, window.options.owner);
		window.dispose();
		SwingUtilities.invokeAndWait(menu.tracesItem::doClick);
		TraceOwner pad = ToolsMenuTest.view(TraceOwner.class);
		// A press at (10, 20) and a drag to (13, 18) give one trace with one point, at the drag
		// position; the press position is not that point.
		pad.dispatchEvent(new java.awt.event.MouseEvent(pad, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 10, 20, 1, false));
		pad.dispatchEvent(new java.awt.event.MouseEvent(pad, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, 0, 13, 18, 1, false));
		SampleTrace trace = pad.traces.get(0);
		assertEquals(1, trace.count);
		assertEquals(13, TraceOwner.x(trace, 0));
		assertEquals(18, TraceOwner.y(trace, 0));
	}

	// the view in the internal window of this title; the window is closed
	<T> T titled(String title, Class<T> type) {
		// The frame is disposed before its content pane is searched, and the pane can still be
		// searched. A title that matches no frame gives null.
		for (JInternalFrame frame : ToolsMenuTest.find(app.openMainFrame().getContentPane(), JDesktopPane.class).getAllFrames()) {
			if (!title.equals(frame.getTitle())) continue;
			frame.dispose();
			return ToolsMenuTest.find(frame.getContentPane(), type);
		}
		return null;
	}

	@Test
	void traceFlagsShowsTheFlagOfTheTraceOfTheNumberChosen() throws Exception {
		FillTaskTest.traces("\"station\" INTEGER, \"flag\" INTEGER", "(7, 1), (8, 3), (9, 0)");
		try {
			SwingUtilities.invokeAndWait(menu.flagsItem::doClick);
			FlagLabel label = titled("Trace flags", FlagLabel.class);
			IntSpinner number = ToolsMenuTest.find(label.getParent(), IntSpinner.class);
			// Trace numbers count from 1: trace 1 has flag 1 and shows RedFlag, trace 2 has flag 3
			// and shows YellowFlag, and trace 3 has flag 0 and shows no icon.
			assertEquals(FlagColor.RedFlag, label.flag);
			SwingUtilities.invokeAndWait(() -> number.setValue2(2));
			assertEquals(FlagColor.YellowFlag, label.flag);
			SwingUtilities.invokeAndWait(() -> number.setValue2(3));
			assertNull(label.getIcon());
		} finally {
			app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
			app.resetData();
		}
	}

	@Test
	void gathersListsTheShotsOfTheShownDataAndShowsTheShotChosen() throws Exception {
		DataSet data = new DataSet();
		int shot = data.getSchema().addColumn("traces", "shot", ColumnType.Int);
		for (int key : new int[] { 5, 5, 9 }) data.newRecord().getValues().setInt(shot, key);
		app.display(data, true, false);
		SwingUtilities.invokeAndWait(menu.gathersItem::doClick);
		SelectionListPanel list = titled("Gathers", SelectionListPanel.class);
		// Shots 5, 5, 9 give two entries; choosing the second, shot 9, leaves one record in
		// inputData.
		assertEquals(2, list.list.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> list.list.setSelectedIndex(1));
		assertEquals(1, app.inputData.getRecordCount());
		assertEquals(9, app.inputData.getRecord(0).getValues().getInt(shot));
		// inputData is reset here because tearDown does not clear it.
		app.inputData = null;
	}

	@Test
	void chooseAPointGivesTheIdOfThePointNearestTheValueTyped() throws Exception {
		app.tables.put("primary", DatabaseMenuTest.table("primary", "primaryId", 4, 7));
		SwingUtilities.invokeAndWait(menu.pointItem::doClick);
		ValueSelector selector = titled("Choose a point", ValueSelector.class);
		SwingUtilities.invokeAndWait(() -> selector.combo.setSelectedItem("x"));
		selector.textField.setText("64");
		// With x chosen, typing 64 picks the point whose x, 70, is nearest; the field is rewritten
		// to 70 and the id returned is 7.
		assertEquals(7, selector.getValue());
		assertEquals("70", selector.textField.getText());
	}

	@Test
	void newPointColumnAddsTheNameEnteredToThePrimaryTable() throws Exception {
		app.tables.put("primary", DatabaseMenuTest.table("primary", "primaryId", 4, 7));
		// The click is queued without waiting. The test then polls every 50 ms, up to 200 times,
		// for a showing window that holds a NameInputPanel.
		SwingUtilities.invokeLater(menu.newColumnItem::doClick);
		NameInputPanel panel = null;
		for (int i = 0; i < 200 && panel == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows()) if (panel == null && w.isShowing()) panel = ToolsMenuTest.find(w, NameInputPanel.class);
		// A final copy of the found panel, so the lambda below can capture it.
		NameInputPanel shown = panel;
		SwingUtilities.invokeAndWait(() -> shown.nameField.setText("depth"));
		ToolsMenuTest.answer(null);
		// The column can appear some time after the answer, so it is polled for up to 100 × 50 ms;
		// the row count stays 2.
		for (int i = 0; i < 100 && !app.getPrimaryTable().hasColumn("depth"); i++) Thread.sleep(50);
		assertTrue(app.getPrimaryTable().hasColumn("depth"));
		assertEquals(2, app.getPrimaryTable().getRowCount());
	}

	@Test
	void theOutlineDrawsTheProjectPolygonsEdgesOnAChart() throws Exception {
		app.projectPolygon = new PolygonShape(new double[] { 0, 100, 100 }, new double[] { 0, 0, 50 });
		try {
			SwingUtilities.invokeAndWait(menu.outlineItem::doClick);
			MapPanel chart = titled("Project polygon outline", MapPanel.class);
			SegmentOverlay outline = (SegmentOverlay) chart.getContext().layers.stream().filter(l -> l.target instanceof SegmentOverlay).findFirst().get().target;
			// Three vertices give three edges, the last closing back to the start; the bounds from
			// connect reach x 100 and y 50.
			assertEquals(3, outline.segments.size());
			Bounds x = new Bounds(), y = new Bounds();
			outline.connect(x, y, 0);
			assertEquals(100.0, x.getMax());
			assertEquals(50.0, y.getMax());
		} finally {
			// The polygon is cleared in finally because tearDown leaves it set.
			app.projectPolygon = null;
		}
	}
}
