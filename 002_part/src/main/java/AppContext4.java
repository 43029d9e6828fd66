import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The application context: the one place the program's parts reach the main window and its services.
 * It holds the project's catalog of tables (Console) and its named tables, the trace table, the task
 * queue, the project polygon, grid and map objects, and the program's modes and settings.
 */
public class AppContext4 implements ActionHandler, ActionHandler2 {

	// switches some callers flip in branches that never run
	public static boolean flag = false;
	public static boolean toggle = false;
	public static boolean toggled = false;
	public static boolean toggleFlag = false;
	public static boolean guardFlag = false;
	public static boolean flowFlag = false;
	public static boolean stateFlag = false;
	public static boolean controlFlag = false;
	public static boolean countPasses = false;
	public static boolean countingEnabled = false;
	public static boolean legacyFlag = false;
	public static boolean running = false;

	// display modes (DisplayModeMenu)
	public static final int MODE_FULL = 0;
	public static final int MODE_MIXED = 1;
	public static final int MODE_BASIC = 2;

	// the catalog tables the context's tables are kept under
	protected static final String PRIMARY = "primary";
	protected static final String SECONDARY = "secondary";
	protected static final String SCORES = "scores";
	protected static final String POSITIONS = "positions";
	protected static final String VMIG = "vmig";
	protected static final String VGRAD = "vgrad";
	protected static final String INPUT = "input";
	protected static final String OUTPUT = "output";
	protected static final String TRACES = "traces";
	// the trace table's columns that key the traces of a bin: station, or inline and crossline of a grid
	protected static final String STATION = "station";
	protected static final String INLINE = "inline";
	protected static final String CROSSLINE = "crossline";
	// the key of the position table's rows (the trace table links each trace to a position by it)
	protected static final String POSITION = "position";
	// the trace table's columns that say where a trace loaded from a SEG-Y file (SegyTraceLoader) keeps its samples:
	// the file and the trace's index in it
	protected static final String FILE = "file";
	protected static final String FILE_TRACE = "fileTrace";

	private static AppContext4 instance;

	// when the user last acted (markActive)
	private static long lastActive = System.currentTimeMillis();

	private MainFrame mainFrame;
	private DesktopPane desktop;

	// detail level (0, -1, -2) and display mode, as DisplayModeMenu stored them in the user's preferences
	public int level;
	protected int displayMode;
	// ToolsMenu switches it; ChartOptions lays its charts out by it
	public boolean alternateMode = false;
	// the item last picked in an ItemPickerDialog (null: none)
	public String selectedItem;

	protected Console console;
	protected ExportService exportService;
	protected final HashMap<String, Table> tables = new HashMap<String, Table>();
	protected DataTable dataTable;
	protected IndexMap scoreIndex = new IndexMap();
	protected IndexMap positionIndex = new IndexMap();
	protected final IndexMap inputMap = new IndexMap();
	protected final IndexMap outputMap = new IndexMap();
	protected final CellCache primaryCells = new CellCache();
	protected final CellCache secondaryCells = new CellCache();

	// the processing sequence process() runs data through, and the last data it took and gave
	protected final ActionCatalog sequence = new ActionCatalog(Mode.Interactive);
	protected DataSet inputData;
	protected DataSet outputData;

	protected final Broadcaster broadcaster = new Broadcaster();
	protected Task task;

	protected Adjuster adjuster;
	protected final ColorMapRegistry registry = new ColorMapRegistry();
	protected PolygonShape projectPolygon;
	protected Grid grid;
	protected Grid terrain;
	protected GridCursor gridCursor;
	protected final IdwPointLayer idwLayer = new IdwPointLayer();
	protected final MapPainter painter = new MapPainter();
	protected final Bounds bounds = new Bounds();

	// the run parameters (MainMenu's setup): surface velocity, second, baseline, fourth
	protected Params params = new Params();
	protected CalculationMode mode;
	protected final HashMap<String, Double> values = new HashMap<String, Double>();
	protected final HashMap<String, Double> baseValues = new HashMap<String, Double>();

	protected ConfigLoader project;
	protected DataSet2 activeVolume;
	protected final ArrayList<DataSet2> eikonalModels = new ArrayList<DataSet2>();
	protected final ArrayList<FwiModel> fwiModels = new ArrayList<FwiModel>();
	protected final ArrayList<ColumnInfo2> columns = new ArrayList<ColumnInfo2>();

	// random order: the trace table's rows in a shuffled order that readRange walks
	protected boolean random = false;
	protected long[] order;

	protected AppContext4() {
		try {
			Preferences prefs = Preferences.userRoot();
			displayMode = prefs.getInt("displayMode", MODE_FULL);
			level = prefs.getInt("displayLevel", 0);
			// These defaults are set after the preference reads, so if those throw, the run
			// parameters keep Params' own values.
			params.first = 2000.0;
			params.second = 100.0;
			params.third = 0.0;
			params.fourth = 20000.0;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * The context is created on the first call; synchronized so two threads cannot each make one.
	 */
	public static synchronized AppContext4 getInstance() {
		if (instance == null) instance = new AppContext4();
		return instance;
	}

	// makes sure the context exists, creating it on first use
	public static void check() {
		getInstance();
	}

	// notes that the user acted now
	public static void markActive() {
		lastActive = System.currentTimeMillis();
	}

	// builds and shows the main window: a menu bar over a desktop of internal windows
	public JFrame openMainFrame() {
		// Later calls return the first window; the menus and desktop are built only once.
		if (mainFrame != null) return mainFrame;
		desktop = new DesktopPane();
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(new WindowMenu(desktop));
		// the main menu, the tools menu, the display menu and the menu of processing modules
		new MainMenu(menuBar);
		new ToolsMenu(menuBar);
		new DisplayModeMenu(menuBar);
		// the map view and the grid tools
		new MapMenu(menuBar);
		// the file menu of the entries and projects, the simulation, database and widget menus, and the snapshot viewer
		new MainMenu2(menuBar);
		new SimulationMenu(menuBar);
		new DatabaseMenu(menuBar);
		new WidgetMenu(menuBar);
		new ToolMenuBar(menuBar);
		menuBar.add(new ActionPopupButton(sequence, false, this));
		// the kind of event the picking looks for (KeyBindings' mode)
		ModeComboBox modes = new ModeComboBox();
		modes.setMaximumSize(modes.getPreferredSize());
		menuBar.add(modes);
		mainFrame = new MainFrame("Seismic");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setJMenuBar(menuBar);
		mainFrame.getContentPane().add(desktop, BorderLayout.CENTER);
		// the status bar: the free memory
		mainFrame.getContentPane().add(new MemoryPanel(1), BorderLayout.SOUTH);
		mainFrame.setSize(1024, 768);
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
		return mainFrame;
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	// the display mode (MODE_FULL, MODE_MIXED or MODE_BASIC) the menus are built for
	public int getDisplayMode() {
		return displayMode;
	}

	// repaints the main window and its internal windows
	public void refresh() {
		try {
			if (mainFrame != null) mainFrame.repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// program modes, kept in the preferences
	public boolean isLargeScale() {
		return Prefs.get("largeScale", false);
	}

	public boolean isFastMode() {
		return Prefs.get("fastMode", false);
	}

	public boolean isAdvancedMode() {
		return Prefs.get("advancedMode", false);
	}

	public boolean isRunControlEnabled() {
		return Prefs.get("runControl", true);
	}

	// the power of the inverse-distance weights
	public double getPower() {
		return Prefs.get("power", 2.0);
	}

	public void applyParams(Params params) {
		this.params = params;
	}

	public double getSurfaceVelocity() {
		return params.first;
	}

	public double getBaseline() {
		return params.third;
	}

	public CalculationMode getMode() {
		return mode;
	}

	public void setMode(CalculationMode mode) {
		this.mode = mode;
	}

	// named values and their base values (Adjuster resets them)
	public void setValue(String name, double value) {
		values.put(name, value);
	}

	public void setBaseValue(String name, double value) {
		baseValues.put(name, value);
	}

	// the project's data folder (the preference dataFolder, else the working folder), ending with a separator
	public String getDataFolder() {
		String folder = Prefs.get("dataFolder", System.getProperty("user.dir"));
		// The separator is appended once so subfolders can be joined on: a data folder /data gives
		// /data/, and the working folder /data/work/.
		return folder.endsWith(File.separator) ? folder : folder + File.separator;
	}

	// the folder for the program's work and export files
	public String getWorkingDirectory() {
		return getDataFolder() + "work" + File.separator;
	}

	public String getLayeredFolder() {
		return getDataFolder() + "layered" + File.separator;
	}

	public String getEikonalFolder() {
		return getDataFolder() + "eikonal" + File.separator;
	}

	public String getFwiFolder() {
		return getDataFolder() + "fwi" + File.separator;
	}

	// the layered models: the folders in the layered-model folder, sorted
	public ArrayList<String> getLayeredModelNames() {
		ArrayList<String> names = new ArrayList<String>();
		try {
			// listFiles gives null for a missing folder; the result is then an empty list.
			File[] files = new File(getLayeredFolder()).listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) names.add(file.getName());
				}
			}
			Collections.sort(names);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return names;
	}

	// the project's name: the name of its data folder
	public String getDatabaseName() {
		return new File(getDataFolder()).getName();
	}

	// exports the catalog's tables into the folders of the export catalog (working folder/exports)
	public ExportService getExportService() {
		// The export folder is fixed when the service is first made; a later change of dataFolder
		// does not move it.
		if (exportService == null) exportService = new ExportService(getWorkingDirectory() + "exports");
		return exportService;
	}

	// the project's catalog of tables
	public Console getConsole() {
		if (console == null) console = new Console();
		return console;
	}

	public boolean isConnected() {
		try {
			// Asks the catalog to connect on every call; any failure is logged and counts as not
			// connected.
			return !getConsole().connect().isClosed();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	// whether the catalog has a table of this name
	public boolean contains(String name) {
		try {
			return getConsole().hasTable(name);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	// the context's table of this name: read from the catalog table of the name on first use, else a new empty table
	protected Table table(String name) {
		// Once a name is in the map its table is reused. This includes an empty table made while
		// the catalog had no table of the name or the query failed; the catalog is not asked
		// again.
		Table table = tables.get(name);
		if (table != null) return table;
		try {
			if (getConsole().hasTable(name)) {
				// The name is quoted because it goes straight into the SQL text.
				table = getConsole().query(name, "SELECT * FROM " + Console.quote(name), ColumnNames.DEFAULT);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		if (table == null) {
			table = new ArrayDataTable();
			table.setName(name);
		}
		tables.put(name, table);
		return table;
	}

	public Table getPrimaryTable() {
		return table(PRIMARY);
	}

	public Table getSecondaryTable() {
		return table(SECONDARY);
	}

	// the name of the table values are taken from (the primary table)
	public String getSourceTable() {
		return PRIMARY;
	}

	// the column names of the context's table of this name, sorted when asked
	public ArrayList<String> getColumnNames(String tableName, boolean sorted) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			names.addAll(table(tableName).getColumnNames());
			if (sorted) Collections.sort(names);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return names;
	}

	public Table getScoreTable() {
		return table(SCORES);
	}

	public IndexMap getScoreIndex() {
		// The index is rebuilt from the table on every call, in one pass over its rows.
		scoreIndex = index(getScoreTable(), STATION);
		return scoreIndex;
	}

	// the rows of the table by the keys in its key column (the score table's station, the position table's position)
	protected IndexMap index(Table table, String key) {
		IndexMap map = new IndexMap();
		try {
			int id = table.indexOfColumn(key);
			// A table without the key column gives an empty map.
			if (id < 0) return map;
			for (int row = 0; row < table.getRowCount(); row++) map.put(table.getInt(row, id), row);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return map;
	}

	public Table getPositionTable() {
		return table(POSITIONS);
	}

	public IndexMap getPositionIndex() {
		positionIndex = index(getPositionTable(), POSITION);
		return positionIndex;
	}

	public Table getVmigTable() {
		return table(VMIG);
	}

	public Table getVgradTable() {
		return table(VGRAD);
	}

	public Table getInputTable() {
		return table(INPUT);
	}

	public IndexMap getInputMap() {
		return inputMap;
	}

	public Table getOutputTable() {
		return table(OUTPUT);
	}

	public IndexMap getOutputMap() {
		return outputMap;
	}

	// the shot table: one row per shot record
	public Table getShots() {
		return table("shots");
	}

	public CellCache getPrimaryCells() {
		return primaryCells;
	}

	public CellCache getSecondaryCells() {
		return secondaryCells;
	}

	// the number of layers: the level columns 1, 2, ... the primary table has
	public int getLayerCount() {
		int count = 0;
		try {
			while (getPrimaryTable().hasColumn(ColumnNames.levelName(count + 1))) count++;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return count;
	}

	// a column of one of the tables changed: it is written to the catalog and the change published
	public void columnChanged(Table table, String column) {
		try {
			// A table the catalog already has gets only the changed column written; one it lacks
			// is saved whole under its name. The event is published only after the write succeeds.
			if (getConsole().hasTable(table.getName())) {
				getConsole().exportColumn(table, column);
			} else {
				getConsole().save(table, table.getName());
			}
			EventBus.publish(EventType2.ColumnsModified, table, column);
			refresh();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// the trace channels of the project's data: one for the trace table (by the samples of its traces) once it has
	// traces with samples
	public ArrayList<ColumnInfo2> getColumns() {
		// Filled once. While there are no samples it stays empty and is tried again on the next
		// call; afterTraceImport clears it.
		if (columns.isEmpty()) {
			int samples = getSampleCount();
			if (samples > 0) columns.add(new ColumnInfo2(TRACES, samples));
		}
		return columns;
	}

	// the project's trace table (the catalog table "traces"): one row per trace; null while there is none
	public DataTable getDataTable() {
		try {
			// Stays null until the catalog has a traces table, then is kept until an import or
			// resetData lets it go.
			if (dataTable == null && getConsole().hasTable(TRACES)) dataTable = new DataTable(getConsole(), TRACES);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return dataTable;
	}

	public boolean hasData() {
		DataTable table = getDataTable();
		return table != null && table.getRowCount() > 0;
	}

	// whether the traces are binned on a grid (inline and crossline columns)
	public boolean isGridded() {
		DataTable table = getDataTable();
		return table != null && table.hasColumn(INLINE) && table.hasColumn(CROSSLINE);
	}

	// the trace table is about to be replaced: pending changes are written and the table let go
	public void beforeTraceImport() {
		try {
			// Pending changes are flushed before the table is dropped. The shuffled order goes
			// with it, since the row count may change.
			if (dataTable != null) dataTable.flush();
			dataTable = null;
			order = null;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// the trace table was replaced: it is read again on next use and the views repainted
	public void afterTraceImport() {
		// The next use reads the new table, and the channel list and shuffled order are rebuilt
		// for its size.
		dataTable = null;
		order = null;
		columns.clear();
		refresh();
	}

	// in random order readRange walks the traces in a shuffled order
	public void setRandom(boolean random) {
		this.random = random;
	}

	// reads the traces of these rows of the trace table into the data set (after what it holds when append)
	protected void read(DataSet out, ArrayList<Long> rows, boolean append) throws Exception {
		if (!append) out.clear(false);
		LongList list = new LongList();
		for (int i = 0; i < rows.size(); i++) list.set(i, rows.get(i));
		getDataTable().fill(out, list, rows.size());
	}

	// reads the trace of this row
	public void readRecord(DataSet out, int record, boolean append) {
		try {
			ArrayList<Long> rows = new ArrayList<Long>();
			// A record outside the table reads nothing, but the data set is still cleared unless
			// append is set.
			if (record >= 0 && record < getDataTable().getRowCount()) rows.add((long) record);
			read(out, rows, append);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// reads up to count traces from row start on (in random order: from that place of the shuffled order)
	public void readRange(DataSet out, long start, int count, boolean append) {
		try {
			long total = getDataTable().getRowCount();
			// The shuffle is made once and kept while the row count stays the same, so successive
			// ranges walk one order without repeating a row. A changed row count makes a new
			// shuffle.
			if (random && (order == null || order.length != total)) {
				order = new long[(int) total];
				for (int i = 0; i < order.length; i++) order[i] = i;
				Random shuffle = new Random();
				// Swaps each place with a random place at or below it, so every order of the rows
				// is equally likely.
				for (int i = order.length - 1; i > 0; i--) {
					int j = shuffle.nextInt(i + 1);
					long swap = order[i];
					order[i] = order[j];
					order[j] = swap;
				}
			}
			ArrayList<Long> rows = new ArrayList<Long>();
			// The range is clipped to the table: with 10 rows, start 8 and count 5 read rows 8 and
			// 9, and start -2 and count 5 read rows 0 to 2.
			for (long row = Math.max(0, start); row < Math.min(total, start + count); row++) {
				// In random order the place in the range picks a row from the shuffled order, not
				// the row of that number.
				rows.add(random ? order[(int) row] : row);
			}
			read(out, rows, append);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// reads the traces of the grid bin (inline, crossline), at most max of them (0: all)
	public void readGridBin(DataSet out, int inline, int crossline, int max, boolean append) {
		try {
			DataTable table = getDataTable();
			int i = table.getColumnIndex(INLINE);
			int j = table.getColumnIndex(CROSSLINE);
			ArrayList<Long> rows = new ArrayList<Long>();
			// A max below 1 reads every match; otherwise the scan stops at the first max matches
			// in table order.
			for (long row = 0; row < table.getRowCount() && (max < 1 || rows.size() < max); row++) {
				if (table.getInt(row, i) == inline && table.getInt(row, j) == crossline) rows.add(row);
			}
			read(out, rows, append);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// reads the traces of the bin (station) key, at most max of them (0: all)
	public void readBin(DataSet out, int key, int max, boolean append) {
		try {
			DataTable table = getDataTable();
			int k = table.getColumnIndex(STATION);
			ArrayList<Long> rows = new ArrayList<Long>();
			// This follows the same rule as readGridBin: the first max rows whose station equals
			// the key are read, or all of them when max is below 1.
			for (long row = 0; row < table.getRowCount() && (max < 1 || rows.size() < max); row++) {
				if (table.getInt(row, k) == key) rows.add(row);
			}
			read(out, rows, append);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// reads the first count of these rows of the trace table (a page of BatchPanel)
	public void loadPage(DataSet out, long[] rows, int count, boolean append) {
		try {
			ArrayList<Long> list = new ArrayList<Long>();
			// A count past the array's end is cut to the array's length.
			for (int i = 0; i < Math.min(count, rows.length); i++) list.add(rows[i]);
			read(out, list, append);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// lets go of the trace table's unsaved changes: it is read again from the catalog on next use
	public void resetData() {
		dataTable = null;
		order = null;
	}

	// the number of samples of the project's traces (of its first trace; 0 while there is none)
	public int getSampleCount() {
		try {
			// Returns 0 when there are no traces, so getColumns adds no channel then.
			if (!hasData()) return 0;
			DataSet probe = new DataSet();
			readRecord(probe, 0, false);
			// The sample count is that of the first trace only; traces of other lengths are not
			// looked at.
			return probe.getRecordCount() > 0 ? probe.getRecord(0).getReading().getLength() : 0;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 0;
		}
	}

	// makes the data the input and/or output the views show, and repaints them
	public void display(DataSet data, boolean asInput, boolean asOutput) {
		if (asInput) inputData = data;
		if (asOutput) outputData = data;
		refresh();
	}

	// runs the data through the processing sequence in place; the input and the result are shown when asked
	public void process(DataSet data, boolean trackInput, boolean trackOutput) {
		try {
			if (trackInput) display(data, true, false);
			DataSet result = sequence.convert(data);
			// convert may hand back another data set; its contents are copied into the caller's
			// object so the processing happens in place.
			if (result != data) result.copyTo(data);
			if (trackOutput) display(data, false, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// adds the entry (MainMenu2): a folder of its name in the data folder holding its properties (entry.properties)
	public void add(Record2 record) {
		try {
			File folder = new File(getDataFolder() + record.properties.get(Record2.NAME));
			folder.mkdirs();
			java.util.Properties properties = new java.util.Properties();
			for (String key : record.properties.keySet()) properties.setProperty(key, String.valueOf(record.properties.get(key)));
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder, "entry.properties"))) {
				properties.store(out, null);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// the project open in the project window (an empty project until one is opened)
	public ConfigLoader getProject() {
		if (project == null) project = new ConfigLoader();
		return project;
	}

	public void setProject(ConfigLoader project) {
		this.project = project;
	}

	// the 3-D model the views work on: the model added last
	public DataSet2 getDataSet() {
		return activeVolume;
	}

	public void addEikonalModel(DataSet2 model) {
		eikonalModels.add(model);
		// Adding a model makes it the one the views work on; fwi models do not change it.
		activeVolume = model;
	}

	public void addFwiModel(FwiModel model) {
		fwiModels.add(model);
	}

	public Broadcaster getBroadcaster() {
		return broadcaster;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	// runs the task setTask chose
	public void startTask() {
		// Without a chosen task the primary action does nothing.
		if (task != null) submit(task);
	}

	// runs the task: it becomes the task queue's only item and a WaitDialog runs the queue
	public void submit(Task task) {
		try {
			// The task is kept so pause can reach it. The queue is emptied first, so an earlier
			// task is no longer in it.
			this.task = task;
			broadcaster.clearItems();
			broadcaster.addItem(task);
			new WaitDialog(broadcaster);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// stops the running task
	public void pause() {
		// This only sets the flag; a running task stops when it next checks it (a source task
		// checks between parts).
		if (task != null) task.cancelled = true;
	}

	// ends the program
	public void quit() {
		// Preferences are written before the window goes and the program exits.
		Prefs.flush();
		if (mainFrame != null) mainFrame.dispose();
		System.exit(0);
	}

	public ActionHandler getActionHandler() {
		return this;
	}

	// the primary action runs the chosen task, the secondary one stops it
	@Override
	public void performPrimaryAction() {
		startTask();
	}

	@Override
	public void performSecondaryAction() {
		pause();
	}

	// a module chosen from the module menu (ActionPopupButton) joins the processing sequence; its settings panel opens
	@Override
	public void launch(AbstractOptimizer module) {
		try {
			sequence.add(module);
			// a source module makes the data: the primary action (startTask) runs the sequence from it, a copy of each part shown
			if (module.isSource) setTask(sequence.sourceTask((result, source) -> display(((DataSet) result).copy(), true, true)));
			if (module.hasSettingsPanel()) show(module.createPanel(), module.getName(), 400);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// opens a window of the named class (no-argument constructor): an internal window or any other component
	// goes on the desktop in an internal window of this title, a dialog or frame is shown by itself
	@Override
	public void openWidget(String className, String title, String description, boolean modal) {
		try {
			// The class needs an accessible no-argument constructor; any failure to load or make
			// it is logged and nothing is shown.
			Object view = Class.forName(className).getDeclaredConstructor().newInstance();
			if (view instanceof java.awt.Dialog) {
				((java.awt.Dialog) view).setTitle(title);
				((java.awt.Dialog) view).setModal(modal);
			}
			show(view, title, 600);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// opens a window of the named class (no-argument constructor), size pixels wide and high when it has no size
	public void openView(String className, int size) {
		try {
			Object view = Class.forName(className).getDeclaredConstructor().newInstance();
			show(view, className, size);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void show(Object view, String title, int size) {
		// Windows are shown by themselves and sized only while they have no width; everything else
		// goes on the desktop.
		if (view instanceof java.awt.Window) {
			java.awt.Window window = (java.awt.Window) view;
			if (window.getWidth() < 1) window.setSize(size, size);
			window.setVisible(true);
			return;
		}
		JInternalFrame frame;
		if (view instanceof JInternalFrame) {
			frame = (JInternalFrame) view;
		} else {
			frame = new JInternalFrame(title, true, true, true, true);
			frame.getContentPane().add((Component) view, BorderLayout.CENTER);
		}
		if (frame.getWidth() < 1) frame.setSize(size, size);
		// The desktop exists only after openMainFrame, so showing a view first opens the main
		// window.
		if (desktop == null) openMainFrame();
		desktop.add(frame);
		frame.setVisible(true);
	}

	// shows the table in an internal window of this title
	public void showResult(Table data, String title) {
		try {
			show(new JScrollPane(new JTable(new RecordTableModel(data))), title, 600);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// the values stored under the key in the preferences
	public ArrayList<String> getValues(String key) {
		return Prefs.getList(key);
	}

	public ColorMapRegistry getRegistry() {
		return registry;
	}

	protected String polygonFile() {
		return getDataFolder() + "polygon.txt";
	}

	// the project polygon, read from the data folder's polygon file on first use
	public PolygonShape getProjectPolygon() {
		if (projectPolygon == null) {
			projectPolygon = new PolygonShape();
			try {
				// Without a file the polygon stays empty; a failed read is logged and the polygon
				// is still cached.
				if (new File(polygonFile()).exists()) projectPolygon.loadFrom(polygonFile());
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return projectPolygon;
	}

	// reads the project polygon again from its file
	public void reloadPolygon() {
		projectPolygon = null;
		getProjectPolygon();
	}

	// the project polygon was edited: it is saved and the views repainted
	public void polygonChanged() {
		getProjectPolygon().saveTo(polygonFile());
		refresh();
	}

	// a new grid over the project area, as the grid preferences give it
	public Grid createGrid() {
		try {
			// Defaults are origin 0,0, steps of 25 and 100 cells each way, read from the
			// preferences each time a grid is made.
			return new Grid(Prefs.get("gridOriginX", 0.0), Prefs.get("gridOriginY", 0.0), Prefs.get("gridStepX", 25.0),
					Prefs.get("gridStepY", 25.0), Prefs.get("gridCountX", 100), Prefs.get("gridCountY", 100));
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	// the project's base grid
	public Grid getGrid() {
		if (grid == null) grid = createGrid();
		return grid;
	}

	// the terrain grid over the project area, read from terrain.bin of the data folder: a grid file as the Map menu
	// saves the project grid (GridFile, cells along y, rows after rows along x)
	public Grid getTerrain() {
		if (terrain == null) {
			terrain = createGrid();
			float[][] cells = terrain.getValues();
			Flags2 spec = new Flags2();
			spec.id = 1;
			// One value per cell of the value array: a 100 by 100 array asks for 10000 values.
			spec.valueCount = cells.length * cells[0].length;
			GridFile file = new GridFile(spec);
			try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(getDataFolder() + "terrain.bin", "r")) {
				file.read(raf);
				// Copies row by row, clipped to both sizes: file rows of 120 values over grid rows
				// of 100 cells give each grid row the first 100 values of its file row. A missing
				// or unreadable file leaves createGrid's cells and is logged, and the grid is
				// still kept, so the file is not read again.
				for (int i = 0; i < Math.min(cells.length, file.rows); i++) System.arraycopy(file.samples, i * file.cols, cells[i], 0, Math.min(cells[i].length, file.cols));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return terrain;
	}

	// the cursor over the project grid's cells
	public GridCursor getGridCursor() {
		if (gridCursor == null) {
			// Made once from the grid preferences at that time plus gridAngle; later preference
			// changes do not reach it.
			gridCursor = new GridCursor(Prefs.get("gridOriginX", 0.0), Prefs.get("gridOriginY", 0.0), Prefs.get("gridStepX", 25.0),
					Prefs.get("gridStepY", 25.0), Prefs.get("gridAngle", 0.0));
		}
		return gridCursor;
	}

	public IdwPointLayer getIdwLayer() {
		return idwLayer;
	}

	// the processing sequence (the module menu's chain) that process() runs data through
	public ActionCatalog getSequence() {
		return sequence;
	}

	// the project's transects: the folders of the data folder's transects folder, read on first use (a map layer)
	public SegmentLayer getTransects() {
		// Made once; a later change of the data folder does not move it.
		if (transects == null) transects = new SegmentLayer(getDataFolder() + "transects" + File.separator);
		return transects;
	}

	protected SegmentLayer transects;

	// the point cache of the map view (MapMenu builds it from the point tables), kept in points.cache of the data folder
	public PointCache getPointCache() {
		if (pointCache == null) {
			// The cache file is loaded only once, on first use.
			pointCache = new PointCache(getDataFolder() + "points.cache");
			pointCache.load();
		}
		return pointCache;
	}

	protected PointCache pointCache;

	public MapPainter mapPainter() {
		return painter;
	}

	// the bounds of the map's view
	public Bounds currentBounds() {
		return bounds;
	}

	public OutputCalculator getWeightCalculator() {
		return OutputCalculator.getInstance();
	}

	// the level adjuster of the project, made on first use
	public Adjuster getAdjuster() {
		try {
			// When the constructor fails, the adjuster stays null and is tried again on the next
			// call.
			if (adjuster == null) adjuster = new Adjuster(getDatabaseName(), this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return adjuster;
	}
}
