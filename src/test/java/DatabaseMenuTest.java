/*
 * Tests the items of DatabaseMenu. Load copies the application's tables into a MongoDB database
 * named for the project, and stats prints each collection's count. Run makes a SegyExporter the
 * current task. Each SQL item connects through its own connection class and shows the chosen
 * table, and the stacked item opens a widget of the primary and secondary tables. setUp fills the
 * shared context with two in-memory tables and a traces table in the console. tearDown undoes each
 * of those changes so the singleton context stays usable for later tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

class DatabaseMenuTest {

	@TempDir
	Path dir;
	AppContext4 app = AppContext4.getInstance();
	DatabaseMenu menu;

	/**
	 * Builds a two-column table, the id column followed by x, where each id i gets x = 10 * i.
	 */
	static Table table(String name, String id, int... ids) throws Exception {
		Table table = new ArrayDataTable();
		table.setName(name);
		table.addColumn(id, ColumnType.Int);
		table.addColumn("x", ColumnType.Double);
		for (int i : ids) {
			int row = table.addRow();
			table.setInt(row, 0, i);
			table.setDouble(row, 1, i * 10.0);
		}
		return table;
	}

	// no MongoDB server configured: the menu starts the in-memory one on this machine (on a free port)
	@BeforeEach
	void setUp() throws Exception {
		System.setProperty(MongoServerLauncher.PORT, "0");
		Prefs.put("dataFolder", dir.toString());
		app.tables.put("primary", table("primary", "primaryId", 4, 7));
		app.tables.put("secondary", table("secondary", "secondaryId", 9));
		app.getConsole().execute("CREATE TABLE \"traces\" (\"primaryId\" INT, \"secondaryId\" INT, \"amp\" DOUBLE)");
		app.getConsole().execute("INSERT INTO \"traces\" VALUES (4, 9, 0.5), (7, 9, 1.5), (7, 9, 2.5)");
		// The context is reloaded after the traces table exists and before the menu is built.
		app.resetData();
		menu = new DatabaseMenu(new JMenuBar());
	}

	@AfterEach
	void tearDown() throws Exception {
		System.clearProperty(MongoServerLauncher.PORT);
		Prefs.node.remove("dataFolder");
		app.tables.clear();
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		app.resetData();
	}

	@Test
	void loadPutsTheTablesIntoTheDatabaseOfTheProjectAndStatsCountsThem() throws Exception {
		menu.loadItem.doClick();
		// Loading twice still leaves two primary documents, so a repeated load does not duplicate
		// them.
		menu.loadItem.doClick();
		InetSocketAddress address = MongoServerLauncher.start();
		MongoClient client = new MongoClient(address.getHostString(), address.getPort());
		DB db = client.getDB(app.getDatabaseName());
		DBCollection primary = db.getCollection("primary");
		assertEquals(2, primary.count());
		// The driver's findOne with a bare value looks up _id, so the primary ids serve as
		// document ids.
		DBObject seven = primary.findOne(7);
		assertEquals(70.0, seven.get("x"));
		assertEquals(1, db.getCollection("secondary").count());
		DBCollection traces = db.getCollection("traces");
		assertEquals(3, traces.count());
		// The traces table has no id of its own, so its documents get long ids. Id 2 is the third
		// row (7, 9, 2.5), which shows the ids count from 0.
		assertEquals(2.5, traces.findOne(2L).get("amp"));
		java.util.Set<String> indexed = new java.util.HashSet<>();
		for (DBObject index : traces.getIndexInfo()) indexed.addAll(((DBObject) index.get("key")).keySet());
		// The keys are gathered from every index: the default _id plus one index on each key
		// column.
		assertEquals(java.util.Set.of("_id", "primaryId", "secondaryId"), indexed);
		client.close();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stats prints to System.out, so that stream is swapped for a buffer and restored in
		// finally, even if the click throws.
		System.setOut(new PrintStream(printed));
		try {
			menu.statsItem.doClick();
		} finally {
			System.setOut(out);
		}
		// Each line reads database.collection followed by the count.
		assertTrue(printed.toString().contains(app.getDatabaseName() + ".primary 2"));
		assertTrue(printed.toString().contains(app.getDatabaseName() + ".traces 3"));
	}

	@Test
	void runExportsTheTracesAsSegy() throws Exception {
		ToolsMenuTest.clickLater(menu.runItem).join(20000);
		assertTrue(app.task instanceof SegyExporter);
	}

	@Test
	void eachSqlItemConnectsItsWayAndShowsTheChosenTable() throws Exception {
		// Each connection class pairs with the item at the same index, and all three open the same
		// name, menuSql.
		BaseConnection[] dbs = { new DatabaseConnection2("menuSql"), new JdbcConnector(true, "menuSql"), new DatabaseConnection(true, "menuSql") };
		PairMenuItem[] items = { menu.sqlItem, menu.sqlLocalItem, menu.sqlProductionItem };
		for (int i = 0; i < items.length; i++) {
			java.sql.Statement sql = dbs[i].connection.createStatement();
			sql.execute("CREATE TABLE \"orders\" (\"id\" INT, \"amount\" DOUBLE)");
			sql.execute("INSERT INTO \"orders\" VALUES (1, 2.5)");
			// The commit makes the new table and row visible to the connection the menu opens.
			dbs[i].connection.commit();
			Thread click = ToolsMenuTest.clickLater(items[i]);
			// Two answers, in order: the database name, then the table to show.
			ToolsMenuTest.answer("menuSql");
			ToolsMenuTest.answer("orders");
			click.join(20000);
			javax.swing.JTable shown = ToolsMenuTest.view(javax.swing.JTable.class);
			assertEquals("amount", shown.getColumnName(1));
			assertEquals(2.5, Double.parseDouble(shown.getValueAt(0, 1).toString()));
			sql.execute("DROP TABLE \"orders\"");
			dbs[i].connection.close();
		}
	}

	@Test
	void stackedTablesShowsThePrimaryThenTheSecondaryWhenChecked() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(menu.stackedItem::doClick);
		TwoDStackedDatabaseWidget widget = ToolsMenuTest.view(TwoDStackedDatabaseWidget.class);
		assertEquals(2, widget.stack.getComponentCount());
		widget.options.secondaryCheckBox.doClick();
		assertEquals(3, widget.stack.getComponentCount());
	}
}
