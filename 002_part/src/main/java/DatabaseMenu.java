import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class DatabaseMenu implements ActionListener {

	protected JMenu menu = new JMenu(DatabaseMenu.s[7]);
	protected JMenuItem loadItem, statsItem, runItem;

	public static int loopFlag = 0;

	public DatabaseMenu(JMenuBar menuBar) {
		try {
			loadItem = createItem(menu, DatabaseMenu.s[8]);
			statsItem = createItem(menu, DatabaseMenu.s[10]);
			menu.addSeparator();
			runItem = createItem(menu, DatabaseMenu.s[9]);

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

			MongoClient mongo = new MongoClient(DatabaseMenu.s[14],
					27017);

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

	protected void printCollectionStats() {
		try {
			MongoClient mongo = new MongoClient(DatabaseMenu.s[14],
					27017);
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
