import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class DatabaseMenu implements ActionListener {

	protected JMenu menu = new JMenu(DatabaseMenu.s[7]);
	protected JMenuItem loadItem, statsItem, runItem;
	// the catalog's mapping dialogs: a table's values by key into the primary, the secondary or another table
	// (DataMappingDialog), and the key of the nearest primary or secondary point into a table (PointAssignDialog)
	protected TextMenuItem mapPrimaryItem, mapSecondaryItem;
	protected JMenuItem mapTableItem, assignPointsItem;
	// the program's SQL databases (JDBC, URL prefixes from the settings): one item per connector, its kind as command
	protected PairMenuItem sqlItem, sqlLocalItem, sqlProductionItem;
	// the primary, secondary and a catalog table stacked in one view
	protected JMenuItem stackedItem;
	// a catalog table's cells as entries (EntryStore): the column's name as code, the row's number as case
	protected JMenuItem entriesItem;

	public static int loopFlag = 0;

	public DatabaseMenu(JMenuBar menuBar) {
		try {
			loadItem = createItem(menu, DatabaseMenu.s[8]);
			statsItem = createItem(menu, DatabaseMenu.s[10]);
			menu.addSeparator();
			runItem = createItem(menu, DatabaseMenu.s[9]);
			menu.addSeparator();
			mapPrimaryItem = addTableItem("Map values into primary...", AppContext4.PRIMARY);
			mapSecondaryItem = addTableItem("Map values into secondary...", AppContext4.SECONDARY);
			mapTableItem = createItem(menu, "Map values into a table...");
			assignPointsItem = createItem(menu, "Assign nearest points...");
			menu.addSeparator();
			sqlItem = addSqlItem("Open SQL table...", "");
			sqlLocalItem = addSqlItem("Open local SQL table...", "local");
			sqlProductionItem = addSqlItem("Open production SQL table...", "production");
			stackedItem = createItem(menu, "Stacked tables");
			entriesItem = createItem(menu, "Table entries...");

			menuBar.add(menu);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected JMenuItem createItem(JMenu menu, String menuItemName) {
		try {
			JMenuItem item = new JMenuItem(menuItemName);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	// an item of the menu that maps values into the geometry table of this name (its command)
	protected TextMenuItem addTableItem(String label, String table) {
		TextMenuItem item = new TextMenuItem(label, table);
		menu.add(item);
		item.addActionListener(this);
		return item;
	}

	// an item of the menu that opens a table of an SQL database through the connector of this kind (its command)
	protected PairMenuItem addSqlItem(String label, String kind) {
		PairMenuItem item = new PairMenuItem(label, kind);
		menu.add(item);
		item.addActionListener(this);
		return item;
	}

	// connects to the SQL database the user names, through the connector of the kind (local: JdbcConnector,
	// production: DatabaseConnection, else DatabaseConnection2), and shows the table chosen from its tables
	protected void openSqlTable(String kind) throws Exception {
		String name = JOptionPane.showInputDialog(null, "Database", "");
		if (name == null || name.isEmpty()) return;
		BaseConnection db = kind.equals("local") ? new JdbcConnector(true, name)
				: kind.equals("production") ? new DatabaseConnection(true, name) : new DatabaseConnection2(name);
		try {
			Object[] tables = db.getTableNames().toArray();
			String table = (String) JOptionPane.showInputDialog(null, "Table", name, JOptionPane.QUESTION_MESSAGE, null, tables,
					tables.length > 0 ? tables[0] : null);
			if (table != null) AppContext4.getInstance().showResult(db.read(table), name + "." + table);
		} finally {
			db.connection.close();
		}
	}

	// drops the MongoDB database with the given name
	protected void dropDatabaseNamed(MongoClient mongo, String dbName) {
		try {
			List<String> databaseNames = mongo.getDatabaseNames();

			for (String name : databaseNames) {
				if (name.equalsIgnoreCase(dbName)) {
					System.out.println(DatabaseMenu.s[15] + name);
					mongo.dropDatabase(dbName);
				}
				if (DatabaseMenu.loopFlag != 0) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// insert data from a Table
	protected void insertTableRows(DB db, Table table) {
		try {
			long t0 = System.currentTimeMillis();
			DBCollection coll = db.getCollection(table.getName());

			BulkWriteOperation builder = coll.initializeUnorderedBulkOperation();

			int dataIdIndex = table.indexOfColumn(table.getName()
					+ DatabaseMenu.s[12]);

			for (int row = 0; row < table.getRowCount(); row++) {
				int ID = table.getInt(row, dataIdIndex);
				BasicDBObject doc = new BasicDBObject(DatabaseMenu.s[6],
						ID);
				// add the other field/value pairs in this row
				for (int col = 0; col < table.getColumnCount(); col++) {
					doc = doc.append(table.getColumnName(col), table.getDouble(row, col));

					if (DatabaseMenu.loopFlag != 0) {
						break;
					}
				}

				builder.insert(doc);

				if (DatabaseMenu.loopFlag != 0) {
					break;
				}
			}

			builder.execute();

			long t1 = System.currentTimeMillis();
			System.out.println(DatabaseMenu.s[11] + (t1 - t0));

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// insert data from a DataTable
	protected void insertRecordSet(DB db, DataTable dataTable) {
		try {
			long t0 = System.currentTimeMillis();
			DBCollection coll = db.getCollection(DatabaseMenu.s[5]);

			int count = 0;
			BulkWriteOperation builder = null;
			long tx0 = 0;

			for (long ID = 0; ID < dataTable.getRowCount(); ID++) {
				if (builder == null) {
					builder = coll.initializeUnorderedBulkOperation();
					count++;
					tx0 = System.currentTimeMillis();
				}

				// convert row index to an ID #
				BasicDBObject doc = new BasicDBObject(DatabaseMenu.s[6],
						ID);
				// add the other field/value pairs in this row
				for (int col = 0; col < dataTable.getColumnCount(); col++) {
					doc = doc.append(dataTable.getColumnName(col),
							dataTable.getValue(ID, col));

					if (DatabaseMenu.loopFlag != 0) {
						break;
					}
				}

				builder.insert(doc);
				count++;
				// execute the batch once it holds more than 20000 operations
				if (count > 20000) {
					count = 0;
					builder.execute();
					long tx1 = System.currentTimeMillis();
					System.out
							.println(DatabaseMenu.s[1] + (tx1 - tx0));
					builder = null;
				}

				if (DatabaseMenu.loopFlag != 0) {
					break;
				}
			}

			if (count > 0) {
				builder.execute();
				builder = null;
			}

			long t1 = System.currentTimeMillis();
			System.out.println(DatabaseMenu.s[2] + (t1 - t0));

			ensureIndex(coll, DatabaseMenu.s[4]);
			ensureIndex(coll, DatabaseMenu.s[3]);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// create an index on a field
	protected void ensureIndex(DBCollection coll, String fieldName) {
		try {
			long t0 = System.currentTimeMillis();
			coll.createIndex(new BasicDBObject(fieldName, 1));
			long t1 = System.currentTimeMillis();
			System.out.println(DatabaseMenu.s[0] + (t1 - t0));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// load MongoDB with the application's tables
	protected void loadData() {
		try {

			AppContext4 appDat = AppContext4.getInstance();

			MongoClient mongo = connect();

			// make *sure* no DB with the same name exists
			dropDatabaseNamed(mongo, appDat.getDatabaseName());

			// get handle to the database, created if not existing.
			DB db = mongo.getDB(appDat.getDatabaseName());

			System.out.println(DatabaseMenu.s[13]
					+ appDat.getDatabaseName());

			insertTableRows(db, appDat.getPrimaryTable());
			insertTableRows(db, appDat.getSecondaryTable());
			insertRecordSet(db, appDat.getDataTable());

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// the MongoDB server the settings mongo.host and mongo.port name; without mongo.host, the in-memory stand-in on
	// this machine (MongoServerLauncher)
	protected MongoClient connect() {
		String host = System.getProperty(MongoServerLauncher.HOST);
		if (host == null) {
			InetSocketAddress address = MongoServerLauncher.start();
			return new MongoClient(address.getHostString(), address.getPort());
		}
		return new MongoClient(host, Integer.getInteger(MongoServerLauncher.PORT, 27017));
	}

	protected void printCollectionStats() {
		try {
			MongoClient mongo = connect();
			List<String> dbs = mongo.getDatabaseNames();
			for (String dbname : dbs) {
				System.out.println(" ");
				DB db = mongo.getDB(dbname);
				
				Set<String> colls = db.getCollectionNames();
				for (String collName : colls) {
					DBCollection coll = db.getCollection(collName);
					
					String stat=String.format(DatabaseMenu.s[16],
							dbname, collName, (int) coll.count());
					System.out.println(stat);
					
					if (DatabaseMenu.loopFlag != 0) {
						break;
					}
				}

				if (DatabaseMenu.loopFlag != 0) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	// a table of the catalog, chosen by the user (null: none chosen)
	protected String chooseTable() throws Exception {
		Object[] names = AppContext4.getInstance().getConsole().getTableNames().toArray();
		return (String) JOptionPane.showInputDialog(null, "Table", "", JOptionPane.QUESTION_MESSAGE, null, names,
				names.length > 0 ? names[0] : null);
	}

	// the entries of the catalog table of this name (none: nothing), one per cell: code (its column),
	// case (its row, counted from 1) and value, listed in a table
	protected void showEntries(String name) throws Exception {
		if (name == null) return;
		Table table = AppContext4.getInstance().getConsole().query(name, "SELECT * FROM " + Console.quote(name), ColumnNames.DEFAULT);
		EntryStore store = new EntryStore();
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int c = 0; c < table.getColumnCount(); c++) store.addEntry(table.getColumnName(c), Integer.toString(row + 1), table.getText(row, c));
		}
		Table list = new ArrayDataTable();
		for (String column : new String[] { "code", "case", "value" }) list.addColumn(column, ColumnType.Text);
		for (Entry entry : store.entries) {
			int row = list.addRow();
			list.setText(row, 0, entry.code);
			list.setText(row, 1, entry.caseId);
			list.setText(row, 2, entry.value);
		}
		AppContext4.getInstance().showResult(list, "Entries of " + name);
	}

	protected void runReport() {
		try {
			SegyExporter rpt = new SegyExporter();
			AppContext4 appDat = AppContext4.getInstance();
			
			appDat.submit(rpt);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			AppContext4 appDat = AppContext4.getInstance();
			AppContext4 appHost = AppContext4.getInstance();
			appHost.refresh();

			if (e.getSource() == runItem) {
				runReport();
			} else if (e.getSource() == statsItem) {
				printCollectionStats();
			} else if (e.getSource() == loadItem) {
				loadData();
			}
			if (e.getSource() instanceof TextMenuItem) new DataMappingDialog(GeometryMode.Geometry, ((TextMenuItem) e.getSource()).command);
			if (e.getSource() == mapTableItem) {
				String table = chooseTable();
				if (table != null) new DataMappingDialog(GeometryMode.Import, table);
			}
			if (e.getSource() == assignPointsItem) {
				String table = chooseTable();
				if (table != null) new PointAssignDialog(table).display();
			}
			if (e.getSource() instanceof PairMenuItem) openSqlTable(((PairMenuItem) e.getSource()).command);
			if (e.getSource() == entriesItem) showEntries(chooseTable());
			if (e.getSource() == stackedItem) appDat.openWidget(TwoDStackedDatabaseWidget.class.getName(), "Stacked tables", "", false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] s;
	static {
		// the strings are stored XOR-encoded and decoded once on class load
		String[] S = { "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		for (int I = 0; I < S.length; I++) {
			S[I] = decode(S[I]);
		}
		s = S;
		// the trace table's collection, the id field, the suffix of a table's id column ("primaryId"), the two indexed
		// fields (the trace's primary and secondary ids) and the format of a collection's count
		s[5] = AppContext4.TRACES;
		s[6] = "_id";
		s[12] = "Id";
		s[4] = "primaryId";
		s[3] = "secondaryId";
		s[16] = "%s.%s %d";
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 47;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 67;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
