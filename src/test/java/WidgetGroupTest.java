/*
 * Checks two things. WidgetGroup hands one DataSet to its grid, scale, trace and marker panels and
 * shows or hides its panels from flags. The display menu's trace view opens an internal frame
 * holding a chart with a WiggleRenderer, a GridModel and a ScaleModel. The second test builds a
 * three-row "traces" table and resets the application's data so the view reads it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WidgetGroupTest {

	@Test
	void passesTheDataToItsPartsAndShowsThePartsAsked() {
		WidgetGroup group = new WidgetGroup();
		group.canvasPanel = new ChartContext();
		group.toolPanel = new ChartLegend();
		DataSet data = new DataSet();
		group.setContext(data);
		assertSame(data, group.getContext());
		// setContext passes the same instance on to each panel, not copies.
		assertSame(data, group.gridPanel.model);
		assertSame(data, group.scalePanel.model);
		assertSame(data, group.tracePanel.model);
		assertSame(data, group.markerPanel.model);

		// the scale only from function type 1 on
		group.updateVisibility(true, 0, true, false, true, false);
		assertTrue(group.canvasPanel.isVisible());
		assertFalse(group.scalePanel.isVisible());
		assertFalse(group.gridPanel.isVisible());
		assertTrue(group.legendPanel.isVisible());
		assertFalse(group.titleLabel.isVisible());
		// Raising the function type to 1 brings in the scale panel; with the other flags changed
		// as well, the grid turns on and the legend off.
		group.updateVisibility(true, 1, true, true, false, true);
		assertTrue(group.scalePanel.isVisible());
		assertTrue(group.gridPanel.isVisible());
		assertFalse(group.legendPanel.isVisible());

		// hideAll hides every panel checked here, including the two assigned by hand above.
		group.hideAll();
		assertFalse(group.canvasPanel.isVisible());
		assertFalse(group.toolPanel.isVisible());
		assertFalse(group.scalePanel.isVisible());
	}

	@Test
	void theDisplayMenuLaysOutATraceViewOfTheCurrentData() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		app.getConsole().execute("CREATE TABLE \"traces\" (\"offset\" DOUBLE PRECISION); INSERT INTO \"traces\" VALUES (10), (20), (30)");
		app.resetData();
		try {
			DisplayModeMenu menu = new DisplayModeMenu(new javax.swing.JMenuBar());
			// The click runs on the event thread and the test waits for it, so the frame exists
			// when it is searched for.
			javax.swing.SwingUtilities.invokeAndWait(menu.traceViewItem::doClick);
			javax.swing.JDesktopPane desktop = ToolsMenuTest.find(app.openMainFrame().getContentPane(), javax.swing.JDesktopPane.class);
			javax.swing.JInternalFrame frame = java.util.Arrays.stream(desktop.getAllFrames()).filter(f -> "Trace view".equals(f.getTitle())).findFirst().get();
			ChartContext chart = ToolsMenuTest.find(frame.getContentPane(), ChartContext.class);
			assertNotNull(ToolsMenuTest.find(frame.getContentPane(), GridModel.class));
			assertNotNull(ToolsMenuTest.find(frame.getContentPane(), ScaleModel.class));
			frame.dispose();
			// the traces on the chart are the first traces of the trace table
			WiggleRenderer traces = (WiggleRenderer) chart.layers.stream().map(layer -> layer.target).filter(t -> t instanceof WiggleRenderer).findFirst().get();
			assertEquals(3, traces.model.getRecordCount());
			assertTrue(chart.isVisible());
		} finally {
			app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
			// Dropping the table and resetting again keeps the data other tests see unchanged.
			app.resetData();
		}
	}
}
