import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import javax.swing.AbstractListModel;

/**
 * A layered-model project: its layers (FolderNode), a table of points and a table of lines holding one column per
 * layer entry, and its id and title; kept in a folder of its own under the projects folder.
 */
public class ConfigLoader extends AbstractListModel<FolderNode> {

    // opaque loop switch read by callers; stays 0
    public static int flowFlag = 0;

    // the folder holding one folder per project
    static String rootFolder = "projects";

    // files of a project's folder
    static final String PROPERTIES_FILE = "project.properties";
    static final String POINTS_FILE = "points.xml";
    static final String LINES_FILE = "lines.xml";

    // the columns every point and line has
    static final String X_COLUMN = "x";
    static final String Y_COLUMN = "y";
    static final String ELEVATION_COLUMN = "elevation";

    protected String name = "";
    protected String id = "";
    protected String title = "";
    protected double value = 0.0;
    protected File folder;

    protected ArrayList<FolderNode> layers = new ArrayList<FolderNode>();
    protected Table primaryTable = new ArrayDataTable();
    protected Table secondaryTable = new ArrayDataTable();
    protected CursorPosition cursor = new CursorPosition();
    protected ArrayList<WidgetInfo> listeners = new ArrayList<WidgetInfo>();

    // an empty project with no folder yet
    public ConfigLoader() {
        this.primaryTable.setName("points");
        this.secondaryTable.setName("lines");
        // The cursor starts on the points table with no row selected (-1).
        this.cursor.primary = true;
        this.cursor.secondary = false;
        this.cursor.index = -1;
    }

    // the project of that name, read from its folder
    public ConfigLoader(String name) {
        this();
        try {
            this.name = name;
            this.folder = new File(rootFolder, name);
            this.load();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A project that fails to load is logged and rethrown, so no half-read project is
            // returned.
            throw new RuntimeException(e);
        }
    }

    // the names of the projects under the projects folder
    public static ArrayList<String> listProjects() {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(rootFolder).listFiles();
        // listFiles gives null when the projects folder is missing or not a folder; that means no
        // projects.
        if (files == null) {
            return names;
        }
        for (File file : files) {
            // Only subfolders holding a properties file count as projects. The names are sorted.
            if (new File(file, PROPERTIES_FILE).isFile()) {
                names.add(file.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    // whether a project of that name is saved
    public static boolean exists(String name) {
        // A null or empty name is never an existing project.
        if (name == null || name.length() < 1) {
            return false;
        }
        return new File(new File(rootFolder, name), PROPERTIES_FILE).isFile();
    }

    public String getName() {
        return this.name;
    }

    // the project's folder ("" until the project is saved)
    public String getPath() {
        if (this.folder == null) {
            return "";
        }
        return this.folder.getPath();
    }

    public void setInfo(String id, String title) throws Exception {
        this.id = id;
        this.title = title;
        // Before saveAs gives the project a folder, id and title are kept only in memory. saveAs
        // writes them later.
        if (this.folder != null) {
            this.saveProperties();
        }
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void addListener(WidgetInfo listener) {
        // A listener added twice is told only once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    // tells the listeners that a property of the project (a column, the cursor) changed
    protected void notifyListeners(String property) {
        // This iterates over a copy, so a listener may add or remove listeners while being told
        // without a ConcurrentModificationException.
        for (WidgetInfo listener : new ArrayList<WidgetInfo>(this.listeners)) {
            listener.handleValue(this, property);
        }
    }

    // the project is no longer shown: it stops telling its listeners
    public void dispose() {
        this.listeners.clear();
    }

    // ---- layers

    public void addNode(FolderNode node) {
        this.layers.add(node);
        // The new layer is always last; list views are told its index.
        this.fireIntervalAdded(this, this.layers.size() - 1, this.layers.size() - 1);
    }

    public int getLayerCount() {
        return this.layers.size();
    }

    public FolderNode getLayer(int index) {
        return this.layers.get(index);
    }

    @Override
    public int getSize() {
        return this.getLayerCount();
    }

    @Override
    public FolderNode getElementAt(int index) {
        return this.getLayer(index);
    }

    // the column of both tables holding that entry of the layer at index
    public String columnName(int index, EntryInfo entry) {
        // The layer index is 1-based in the name, e.g. entry E of the layer at index 2 gives
        // column "E3". The same name is used in both tables.
        return entry.toString() + Integer.toString(index + 1);
    }

    // the column shown for an entry (named by its label) of the layer whose folder is at path; other names are
    // columns of their own
    public String resolveLayerName(String path, String label) {
        // Layers are matched by folder path. A label that names no entry, or a path of no layer,
        // is returned unchanged.
        for (int i = 0; i < this.layers.size(); i++) {
            if (!this.layers.get(i).getPath().equals(path)) {
                continue;
            }
            for (EntryInfo entry : EntryInfo.values()) {
                if (entry.toString().equals(label)) {
                    return this.columnName(i, entry);
                }
            }
        }
        return label;
    }

    // the columns of the points table that are not coordinates or layer entries
    public ArrayList<String> getLayerNames() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        for (String column : this.primaryTable.getColumnNames()) {
            if (!column.equals(X_COLUMN) && !column.equals(Y_COLUMN) && !this.isLayerColumn(column)) {
                names.add(column);
            }
        }
        return names;
    }

    protected boolean isLayerColumn(String column) {
        for (int i = 0; i < this.layers.size(); i++) {
            for (EntryInfo entry : EntryInfo.values()) {
                // Every layer is checked against every entry, so the cost grows with layers times
                // entries.
                if (this.columnName(i, entry).equals(column)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- tables

    public Table getPrimaryTable() {
        return this.primaryTable;
    }

    public Table getSecondaryTable() {
        return this.secondaryTable;
    }

    public int getPrimaryCount() {
        return this.primaryTable.getRowCount();
    }

    public int getSecondaryCount() {
        return this.secondaryTable.getRowCount();
    }

    // statistics of the surface elevation over the points and lines
    public Bounds getTopBounds() throws Exception {
        Bounds bounds = new Bounds();
        for (Table table : this.getTables()) {
            int column = table.indexOfColumn(ELEVATION_COLUMN);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Rows whose elevation is not a number are left out of the statistics.
                if (table.isNumeric(row, column)) {
                    bounds.include(table.getDouble(row, column));
                }
            }
        }
        return bounds;
    }

    protected Table[] getTables() {
        return new Table[] { this.primaryTable, this.secondaryTable };
    }

    // sets the column (added when missing) to the value in every row of both tables
    public void fillColumn(String column, double value) throws Exception {
        for (Table table : this.getTables()) {
            int index = table.addColumn(column, ColumnType.Double);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, index, value);
            }
        }
    }

    // limits the column's values in both tables to [min, max]; the region chooses the rows, Region2.NotUsed
    // (the only one callers pass) every row
    public void clampColumn(String column, double min, double max, Region2 region) throws Exception {
        for (Table table : this.getTables()) {
            int index = table.indexOfColumn(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.isNumeric(row, index)) {
                    // Non-numeric cells are left as they are. For example, 12 clamped to [0, 10]
                    // gives 10, and -3 gives 0.
                    table.setDouble(row, index, Math.max(min, Math.min(max, table.getDouble(row, index))));
                }
            }
        }
    }

    // adds the offset to the column's values in both tables
    public void offsetColumn(String column, double offset) throws Exception {
        for (Table table : this.getTables()) {
            int index = table.indexOfColumn(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.isNumeric(row, index)) {
                    table.setDouble(row, index, table.getDouble(row, index) + offset);
                }
            }
        }
    }

    // the mean of the column's values within [min, max] over both tables (0 when there are none)
    public double getColumnMean(String column, double min, double max) throws Exception {
        double sum = 0.0;
        int count = 0;
        for (Table table : this.getTables()) {
            int index = table.indexOfColumn(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (!table.isNumeric(row, index)) {
                    continue;
                }
                double value = table.getDouble(row, index);
                // Both bounds are inclusive, e.g. values 1, 5 and 20 with [0, 10] give (1 + 5) / 2
                // = 3.
                if (value >= min && value <= max) {
                    sum += value;
                    count++;
                }
            }
        }
        // With no value in range the mean is 0 rather than a division by zero.
        return count == 0 ? 0.0 : sum / count;
    }

    // the project keeps track of its changed columns itself (see refresh)
    public ConfigLoader getColumnTracker() {
        return this;
    }

    // a column of one of the tables changed: the table is saved (once the project has a folder) and the listeners
    // are told
    public void refresh(Table table, String column) throws Exception {
        if (this.folder != null) {
            // The table is matched by identity: the points table goes to points.xml, any other
            // table to lines.xml.
            table.saveXml(new File(this.folder, table == this.primaryTable ? POINTS_FILE : LINES_FILE).getPath());
        }
        this.notifyListeners(column);
    }

    // ---- cursor

    public CursorPosition getCursorPosition() {
        return this.cursor;
    }

    // puts the cursor on a row of the points table (isPoint) or of the lines table
    public void selectFeature(int index, Boolean isPoint) {
        this.cursor.index = index;
        this.cursor.primary = isPoint;
        this.cursor.secondary = !isPoint;
        this.notifyListeners("cursor");
    }

    // an edited entry value: written at the point's row of the table the cursor is on, then saved
    public void updatePoint(ChartPoint point, FolderNode folder, ModelRecord record, double value) throws Exception {
        // The cursor's table decides whether the points or the lines value of the record is
        // written.
        if (this.cursor.primary) {
            record.setDoubleValue(point.row, value);
        } else {
            record.setSecondaryDoubleValue(point.row, value);
        }
        String column = this.columnName(this.layers.indexOf(folder), record.getContext());
        // Both tables are saved, since a layer entry's column exists in each of them.
        this.refresh(this.primaryTable, column);
        this.refresh(this.secondaryTable, column);
    }

    // ---- map

    // a map layer drawing the points (kind "points") or the lines table by the named column
    public MapLayer buildLayer(String kind, String layerName) throws Exception {
        // Any kind other than the points table's name selects the lines table.
        Table table = kind.equals(this.primaryTable.getName()) ? this.primaryTable : this.secondaryTable;
        MapLayer layer = new MapLayer();
        layer.setData(table);
        layer.setName(layerName);
        layer.setXField(X_COLUMN);
        layer.setYField(Y_COLUMN);
        layer.setValueField(layerName);
        // Only the lines table is drawn with connecting lines.
        layer.showLine = table == this.secondaryTable;
        return layer;
    }

    // ---- files

    // writes the project to the folder of that name under the projects folder
    public void saveAs(String name) throws Exception {
        this.name = name;
        // The folder must be set before saveProperties, which writes into it.
        this.folder = new File(rootFolder, name);
        // mkdirs also creates the projects folder when it is missing.
        this.folder.mkdirs();
        for (FolderNode layer : this.layers) {
            new File(layer.getPath()).mkdirs();
        }
        this.saveProperties();
        this.primaryTable.saveXml(new File(this.folder, POINTS_FILE).getPath());
        this.secondaryTable.saveXml(new File(this.folder, LINES_FILE).getPath());
    }

    protected void saveProperties() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("name", this.name);
        properties.setProperty("id", this.id);
        properties.setProperty("title", this.title);
        properties.setProperty("value", Double.toString(this.value));
        // The count tells load how many layer.i keys to read. i runs from 0 to count - 1.
        properties.setProperty("layers", Integer.toString(this.layers.size()));
        for (int i = 0; i < this.layers.size(); i++) {
            FolderNode layer = this.layers.get(i);
            properties.setProperty("layer." + i + ".name", layer.getName());
            properties.setProperty("layer." + i + ".kind", layer.kind.toString());
        }
        FileOutputStream out = new FileOutputStream(new File(this.folder, PROPERTIES_FILE));
        try {
            // The stream is closed in finally even when store fails.
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    protected void load() throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(new File(this.folder, PROPERTIES_FILE));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        this.id = properties.getProperty("id", "");
        this.title = properties.getProperty("title", "");
        // A missing value key reads as 0.
        this.value = Double.parseDouble(properties.getProperty("value", "0"));
        this.primaryTable.loadXml(new File(this.folder, POINTS_FILE).getPath());
        this.secondaryTable.loadXml(new File(this.folder, LINES_FILE).getPath());
        int count = Integer.parseInt(properties.getProperty("layers", "0"));
        for (int i = 0; i < count; i++) {
            // valueOf throws on a missing or unknown kind, and the constructor then rethrows as a
            // RuntimeException.
            FolderNode layer = new FolderNode(ModelKind.valueOf(properties.getProperty("layer." + i + ".kind")), this);
            layer.name = properties.getProperty("layer." + i + ".name");
            this.addNode(layer);
        }
        // Layers are opened only after all of them have been added.
        for (FolderNode layer : this.layers) {
            layer.open("");
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
