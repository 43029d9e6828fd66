import static org.junit.jupiter.api.Assertions.*;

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
		editor.grid.setValueAt("12.5", 1, 1);
		assertEquals(12.5, app.getPrimaryTable().getDouble(1, 1));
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
		pad.dispatchEvent(new java.awt.event.MouseEvent(pad, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 10, 20, 1, false));
		pad.dispatchEvent(new java.awt.event.MouseEvent(pad, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, 0, 13, 18, 1, false));
		SampleTrace trace = pad.traces.get(0);
		assertEquals(1, trace.count);
		assertEquals(13, TraceOwner.x(trace, 0));
		assertEquals(18, TraceOwner.y(trace, 0));
	}
}
