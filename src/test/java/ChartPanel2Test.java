/*
 * Checks the Tools menu item that lists the catalog's tables in a window, with the column names of
 * each table, and that opening a table shows it in a window with three tabs.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChartPanel2Test {

	/**
	 * One console shared with the application context runs the SQL.
	 */
	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		console.execute("DROP TABLE IF EXISTS \"cat1\"");
		// Closing every inner window keeps later lookups from finding windows left by this test.
		for (JInternalFrame f : desktop().getAllFrames()) f.dispose();
	}

	static JDesktopPane desktop() {
		// The desktop pane is the first component of the main frame's content pane.
		return (JDesktopPane) AppContext4.getInstance().openMainFrame().getContentPane().getComponent(0);
	}

	// the window showing a component of that class
	static <T> T shown(Class<T> type) {
		for (JInternalFrame f : desktop().getAllFrames()) {
			if (type.isInstance(f.getContentPane().getComponent(0))) return type.cast(f.getContentPane().getComponent(0));
		}
		// Fails the test when no window shows a component of that class.
		throw new AssertionError("not shown: " + type);
	}

	@Test
	void theToolsMenusItemListsTheCatalogsTablesAndADoubleClickOpensOnesView() throws Exception {
		console.execute("CREATE TABLE \"cat1\" (\"a\" INTEGER, \"b\" DOUBLE PRECISION)");
		new ToolsMenu(new JMenuBar()).tablesItem.doClick();
		ChartPanel2 panel = shown(ChartPanel2.class);
		int row = 0;
		while (!"cat1".equals(panel.getTable().getValueAt(row, 0))) row++;
		// The column names are joined with a comma and a space.
		assertEquals("a, b", panel.getTable().getValueAt(row, 1));
		assertEquals(800, panel.getTable().getColumnModel().getColumn(1).getPreferredWidth());
		panel.openTable(row);
		assertEquals(3, shown(DataTabbedPane.class).getTabCount());
	}
}
