/*
 * Tests that the trace table shown beside the sequence refills when a trace-table reload is
 * published. The test starts with no traces table, then creates one with two rows, resets the data
 * and publishes the event.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SplitViewPanel2Test {

	/**
	 * A single console is shared by the test and the tear-down, which use it to drop the traces
	 * table.
	 */
	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		// Drops the table, resets the data and closes every internal frame, so that no view is
		// left open for later tests.
		console.execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
		for (JInternalFrame f : ChartPanel2Test.desktop().getAllFrames()) f.dispose();
	}

	@Test
	void theTraceTableBesideTheSequenceIsShownAgainWhenTheTracesAreReloaded() throws Exception {
		// Starting without a traces table is what makes the view's table open with zero rows.
		console.execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
		new ToolsMenu(new JMenuBar()).tracesItem.doClick();
		SplitViewPanel2 view = ChartPanel2Test.shown(SplitViewPanel2.class);
		DataTablePanel traces = (DataTablePanel) ((SidePanel) view.getLeftComponent()).getComponentAt(0);
		assertEquals(0, traces.getTable().getRowCount());

		console.execute("CREATE TABLE \"traces\" (\"station\" INTEGER, \"x\" DOUBLE PRECISION)");
		console.execute("INSERT INTO \"traces\" VALUES (1, 0.5), (2, 1.5)");
		// The reset comes before the event, so that the view reads the new table when it
		// refreshes. The refreshed table then has two rows, with station first.
		AppContext4.getInstance().resetData();
		EventBus.publish(EventType2.TraceTableReloaded, null, null);
		assertEquals(2, traces.getTable().getRowCount());
		assertEquals("station", traces.getTable().getColumnName(0));
	}
}
