import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The map menu of the main window: opens the map view, computes the moveout trend map (TrendGridTask), grids a
 * column of the trace table onto the project grid (GridIndicator, GridCorrection: delays from velocities, GridHitCounter:
 * trace counts per cell; GridMath: the times of a table's points, as depths at the surface velocity, less their mean) and copies a column of another table into the point tables by nearest position
 * (InterpolationDialog). The gridding tools read their settings from the preferences (column, output column,
 * largest offset) and show their grid on the map view. The point cache (PointCache) holds the points of the point
 * tables near each of its nodes; the offset trend (GridAccumulator) and the layered model of the primary table's
 * stations (GridModel2) are gridded onto the project grid.
 */
public class MapMenu implements ActionListener {

    protected JMenu menu = new JMenu("Map");
    protected JMenuItem mapItem;
    protected JMenuItem trendItem;
    protected JMenuItem indicatorItem;
    protected JMenuItem correctionItem;
    protected JMenuItem hitCountItem;
    protected JMenuItem timesItem;
    protected JMenuItem primaryItem;
    protected JMenuItem secondaryItem;
    // the layered-model traces of the grids (ContourLayerBuilder), the velocity analysis of a transect
    // (HvaComputation) and the maps of the tomography volume (TomoEikonal3DWidget)
    protected JMenuItem layersItem;
    protected JMenuItem velocityItem;
    protected JMenuItem tomoItem;
    // new velocity models (ModelSetupDialog: layered, 3-D eikonal with a linear velocity or from picks, 3-D FWI),
    // the delay-time profiles of the point tables (DelayTimeModelProfileWidget) and the profile of a transect (LwrsWidget)
    protected JMenuItem layeredModelItem;
    protected JMenuItem eikonalModelItem;
    protected JMenuItem pickedModelItem;
    protected JMenuItem fwiModelItem;
    protected JMenuItem delayProfileItem;
    protected JMenuItem lwrsItem;
    // two result files of a transect compared (CompareSplitPane)
    protected JMenuItem compareItem;
    // the point cache of the point tables (PointCache, on the map view), the linear trend of a trace column
    // by offset on the project grid (GridAccumulator) and the layered model of the primary table's stations (GridModel2)
    protected JMenuItem pointCacheItem;
    protected JMenuItem offsetTrendItem;
    protected JMenuItem stationModelItem;
    // the project grid from a column of the primary table by distance weighting (IdwGridBuilder) and from the
    // IDW points per cell (CellSampler), written into the traces (ValueWriter: by cell, or by the primary table's stations),
    // the traces in an offset range marked (RangeRule), the project grid saved and loaded (GridFile) and the project grid
    // cell of each point of the primary table (Grid2)
    protected JMenuItem idwGridItem, idwSampleItem, gridToTracesItem, stationToTracesItem, offsetRangeItem, saveGridItem, loadGridItem, cellIndexItem;
    // the points of the primary table in order of position (PointComparator), each with its value (WeightedSample)
    protected JMenuItem pointOrderItem;

    public MapMenu(JMenuBar menuBar) {
        try {
            menuBar.add(menu);
            mapItem = createItem("Map view");
            menu.addSeparator();
            trendItem = createItem("Moveout trend map");
            indicatorItem = createItem("Grid a trace column");
            correctionItem = createItem("Grid delays from velocities");
            hitCountItem = createItem("Count traces per cell");
            timesItem = createItem("Grid the times of a table");
            menu.addSeparator();
            primaryItem = createItem("Copy values into the primary table");
            secondaryItem = createItem("Copy values into the secondary table");
            menu.addSeparator();
            layersItem = createItem("Layered model traces from the grids");
            velocityItem = createItem("Velocity analysis of a transect...");
            tomoItem = createItem("Tomography volume maps");
            menu.addSeparator();
            layeredModelItem = createItem("New layered model...");
            eikonalModelItem = createItem("New 3-D eikonal model...");
            pickedModelItem = createItem("New 3-D eikonal model from picks...");
            fwiModelItem = createItem("New 3-D FWI model...");
            delayProfileItem = createItem("Delay-time model profiles");
            lwrsItem = createItem("Transect profile (LWRS)");
            compareItem = createItem("Compare transect results...");
            menu.addSeparator();
            pointCacheItem = createItem("Point cache of the point tables");
            offsetTrendItem = createItem("Grid the trend of a trace column by offset");
            stationModelItem = createItem("Grid the layered model of the primary table");
            menu.addSeparator();
            idwGridItem = createItem("Grid a column of the primary table by distance weighting");
            idwSampleItem = createItem("Grid the IDW points");
            gridToTracesItem = createItem("Write the project grid into the traces");
            stationToTracesItem = createItem("Write a primary table column into the traces");
            offsetRangeItem = createItem("Mark the traces in an offset range");
            saveGridItem = createItem("Save the project grid");
            loadGridItem = createItem("Load the project grid");
            cellIndexItem = createItem("Project grid cells of the primary table");
            pointOrderItem = createItem("Points of the primary table in order of position");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected JMenuItem createItem(String text) {
        JMenuItem item = new JMenuItem(text);
        menu.add(item);
        item.addActionListener(this);
        return item;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext4 app = AppContext4.getInstance();
            Object source = event.getSource();
            if (source == mapItem) {
                app.openWidget(MapView.class.getName(), "Map", "", false);
            }
            if (source == trendItem) {
                app.submit(new TrendGridTask());
            }
            double maxOffset = Prefs.get("gridMaxOffset", 5000.0);
            if (source == indicatorItem) {
                GridIndicator indicator = new GridIndicator(app.getDataTable(), Prefs.get("gridColumn", "velocity"),
                        Prefs.get("gridOutput", "gridded"), maxOffset, 0.0, app.getGrid());
                new ProgressDialog(indicator, "");
                indicator.applyInterpolation();
            }
            if (source == correctionItem) {
                new ProgressDialog(new GridCorrection(app.getDataTable(), Prefs.get("correctionColumn", "velocity"),
                        Prefs.get("correctionOutput", "delay"), maxOffset, 0.0, app.getGrid()), "");
            }
            if (source == hitCountItem) {
                app.getGrid().fill(0f);
                new ProgressDialog(new GridHitCounter(app, 0.0, maxOffset, false, app.getGrid()), "");
                app.refresh();
            }
            if (source == timesItem) {
                GridMath.fillGrid(app.getGrid(), Prefs.get("timeTable", "times"), "x", "y", Prefs.get("timeColumn", "time"),
                        app.getSurfaceVelocity());
                app.refresh();
            }
            if (source == primaryItem) {
                new InterpolationDialog(AppContext4.PRIMARY).open();
            }
            if (source == secondaryItem) {
                new InterpolationDialog(AppContext4.SECONDARY).open();
            }
            if (source == layersItem) {
                app.submit(new ContourLayerBuilder());
            }
            if (source == velocityItem) {
                analyseTransect(app);
            }
            if (source == tomoItem) {
                app.openWidget(TomoEikonal3DWidget.class.getName(), "Tomography volume", "", false);
            }
            if (source == layeredModelItem) {
                new ModelSetupDialog(ModelMode.Layered, ModelType.Linear).open();
            }
            if (source == eikonalModelItem) {
                new ModelSetupDialog(ModelMode.Eikonal3D, ModelType.Linear).open();
            }
            if (source == pickedModelItem) {
                new ModelSetupDialog(ModelMode.Eikonal3D, ModelType.InteractivePicks).open();
            }
            if (source == fwiModelItem) {
                new ModelSetupDialog(ModelMode.FWI3D, ModelType.Linear).open();
            }
            if (source == delayProfileItem) {
                app.openWidget(DelayTimeModelProfileWidget.class.getName(), "Delay-time model profiles", "", false);
            }
            if (source == compareItem) {
                compareTransect(app);
            }
            if (source == lwrsItem) {
                app.openWidget(LwrsWidget.class.getName(), "Transect profile", "", false);
            }
            if (source == pointCacheItem) buildPointCache(app);
            if (source == offsetTrendItem) gridOffsetTrend(app);
            if (source == stationModelItem) gridStationModel(app);
            if (source == idwGridItem) gridByDistance(app);
            if (source == idwSampleItem) gridIdwPoints(app);
            if (source == gridToTracesItem) writeGridToTraces(app);
            if (source == stationToTracesItem) writeStationsToTraces(app);
            if (source == offsetRangeItem) markOffsetRange(app);
            if (source == saveGridItem || source == loadGridItem) storeGrid(app, source == saveGridItem);
            if (source == cellIndexItem) locateCells(app);
            if (source == pointOrderItem) listPoints(app);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * the point cache shown on the map view: nodes every cacheCellSize over the point tables, each holding the points of
     * both tables within cacheRadius (position and cacheColumn value, weight 1); saved to the cache file
     */
    protected void buildPointCache(AppContext4 app) throws Exception {
        PointCache cache = app.getPointCache();
        cache.buildGrid(Prefs.get("cacheCellSize", 1000.0), Prefs.get("cacheRadius", 2000.0));
        for (Table table : new Table[] { app.getPrimaryTable(), app.getSecondaryTable() }) {
            int x = table.indexOfColumn("x"), y = table.indexOfColumn("y"), value = table.indexOfColumn(Prefs.get("cacheColumn", "elevation"));
            for (int row = 0; value >= 0 && row < table.getRowCount(); row++) {
                if (table.isMissing(row, value)) continue;
                double px = table.getDouble(row, x), py = table.getDouble(row, y);
                cache.addSample(px, py, (int) px, (int) py, (float) table.getDouble(row, value), 1f);
            }
        }
        cache.loadAll();
        cache.save();
        app.refresh();
    }

    /** the linear trend of the trace column trendColumn against the offset, fitted per cell of the project grid; the grid shows it at zero offset */
    protected void gridOffsetTrend(AppContext4 app) throws Exception {
        Grid grid = app.getGrid();
        GridAccumulator trend = new GridAccumulator(grid.originX, grid.originY, grid.getCellWidth(), grid.getCellHeight(), grid.getRowCount(),
                grid.getColumnCount(), Prefs.get("trendSmoothing", 1));
        DataTable traces = app.getDataTable();
        int x = traces.getColumnIndex("x"), y = traces.getColumnIndex("y"), offset = traces.getColumnIndex("offset");
        int column = traces.getColumnIndex(Prefs.get("trendColumn", "velocity"));
        for (long row = 0; row < traces.getRowCount(); row++) {
            float value = traces.valueAt(row, column);
            if (value > 0f) trend.accumulate(traces.getValue(row, x), traces.getValue(row, y), traces.valueAt(row, offset), value);
        }
        trend.interpolate();
        float[][] cells = grid.getValues();
        for (int i = 0; i < cells.length; i++) System.arraycopy(trend.meanB[i], 0, cells[i], 0, cells[i].length);
        app.refresh();
    }

    /** the layered model of the primary table's stations (GridModel2): its first layer's values, kernel-weighted at each cell of the project grid */
    protected void gridStationModel(AppContext4 app) throws Exception {
        GridModel2 model = new GridModel2(app.getPrimaryTable(), app.getScoreIndex(), 1);
        Grid grid = app.getGrid();
        float[][] cells = grid.getValues();
        for (int i = grid.firstRow(); i <= grid.lastRow(); i++) {
            for (int j = grid.firstColumn(); j <= grid.lastColumn(); j++) {
                model.accumulateKernel(grid.getX(i, j), grid.getY(i, j), 0f, 1);
                cells[i][j] = (float) (model.numerator / model.denominator);
            }
        }
        app.refresh();
    }

    /** the project grid: the distance-weighted mean of the primary table's column idwColumn at each cell (IdwGridBuilder over the grid's area, tiles of its x step, no margin; each cell takes the tile at or below its y) */
    protected void gridByDistance(AppContext4 app) throws Exception {
        Grid grid = app.getGrid();
        Bounds bx = new Bounds(), by = new Bounds();
        bx.include(grid.originX);
        bx.include(grid.originX + grid.getRowCount() * grid.getCellWidth());
        by.include(grid.originY);
        by.include(grid.originY + grid.getColumnCount() * grid.getCellHeight());
        IdwGridBuilder builder = new IdwGridBuilder(app.getPrimaryTable(), "x", "y", Prefs.get("idwColumn", "elevation"), bx, by, grid.getCellWidth(), 0);
        float[][] cells = grid.getValues(), values = builder.valueGrid.getValues();
        for (int i = 0; i < Math.min(cells.length, values.length); i++) for (int j = 0; j < cells[i].length; j++) cells[i][j] = values[i][Math.min(values[i].length - 1, (int) (j * grid.getCellHeight() / grid.getCellWidth()))];
        app.refresh();
    }

    /** the project grid: the IDW points' (idw.xml of the data folder) value at the key idwKey, computed once per cell of idwCellSize (CellSampler) */
    protected void gridIdwPoints(AppContext4 app) throws Exception {
        if (app.getIdwLayer().validPointCount() < 1) app.getIdwLayer().loadFromFile(app.getDataFolder() + "idw.xml");
        Grid grid = app.getGrid();
        CellSampler sampler = new CellSampler(app.getIdwLayer(), Prefs.get("idwCellSize", grid.getCellWidth()), (float) Prefs.get("idwKey", 0.0), 1f, 1);
        float[][] cells = grid.getValues();
        for (int i = 0; i < cells.length; i++) for (int j = 0; j < cells[i].length; j++) cells[i][j] = sampler.sampleCell(grid.getX(i, j), grid.getY(i, j))[0];
        app.refresh();
    }

    /** the trace column gridTraceColumn: each trace takes the value of the project grid cell at its midpoint (ValueWriter, grid mode; cells keyed by their centres over the x step) */
    protected void writeGridToTraces(AppContext4 app) throws Exception {
        Grid grid = app.getGrid();
        double scale = 1 / grid.getCellWidth();
        CellCache<GridValue> values = new CellCache<GridValue>();
        float[][] cells = grid.getValues();
        for (int i = 0; i < cells.length; i++) for (int j = 0; j < cells[i].length; j++) values.put(new GridValue(cells[i][j], Integer.MIN_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), (int) (0.5 + scale * grid.getX(i, j)), (int) (0.5 + scale * grid.getY(i, j)));
        writeTraces(app, Prefs.get("gridTraceColumn", "gridValue"), column -> new ValueWriter(null, scale, app.getDataTable(), values, column));
    }

    /** the trace column stationTraceColumn: each trace takes the primary table's column stationColumn at the station of its primary row (ValueWriter, list mode) */
    protected void writeStationsToTraces(AppContext4 app) throws Exception {
        Table primary = app.getPrimaryTable();
        int station = primary.indexOfColumn("station"), value = primary.indexOfColumn(Prefs.get("stationColumn", "elevation"));
        CellCache<KeyedValue> values = new CellCache<KeyedValue>();
        for (int row = 0; row < primary.getRowCount(); row++) values.put(new KeyedValue((float) primary.getDouble(row, value), Integer.MIN_VALUE, Integer.MAX_VALUE), primary.getInt(row, station));
        writeTraces(app, Prefs.get("stationTraceColumn", "stationValue"), column -> new ValueWriter(null, app.getDataTable(), values, column));
    }

    /** the writer scans the traces into their (new) float column, which is then saved to the catalog */
    protected void writeTraces(AppContext4 app, String column, java.util.function.Function<String, ValueWriter> writer) throws Exception {
        app.getDataTable().addColumn(column, ColumnType.Float);
        new ProgressDialog(writer.apply(column), "");
        app.getDataTable().flush();
        app.refresh();
    }

    /** the trace column rangeColumn: 1 for the traces whose offset lies within rangeMin..rangeMax (RangeRule with bounds) */
    protected void markOffsetRange(AppContext4 app) throws Exception {
        DataTable traces = app.getDataTable();
        int column = traces.addColumn(Prefs.get("rangeColumn", "inRange"), ColumnType.Int);
        RangeRule rule = new RangeRule();
        rule.useBounds = true;
        rule.lowerBound = Prefs.get("rangeMin", 0.0);
        rule.upperBound = Prefs.get("rangeMax", Prefs.get("gridMaxOffset", 5000.0));
        rule.threshold = 1;
        rule.output = (data, row, value) -> traces.setValue(row, column, value);
        new ProgressDialog(rule, "");
        traces.flush();
        app.refresh();
    }

    /** the project grid saved to (or loaded from) grid.bin of the data folder as one grid record (GridFile: cells along y, rows after rows along x) */
    protected void storeGrid(AppContext4 app, boolean save) throws Exception {
        Grid grid = app.getGrid();
        float[][] cells = grid.getValues();
        Flags2 spec = new Flags2();
        spec.id = 1;
        spec.valueCount = cells.length * cells[0].length;
        GridFile file = new GridFile(spec);
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(app.getDataFolder() + "grid.bin", save ? "rw" : "r")) {
            if (save) {
                file.cols = cells[0].length;
                file.rows = cells.length;
                file.originX = grid.originX;
                file.cellSize = grid.getCellWidth();
                file.samples = new float[spec.valueCount];
                for (int i = 0; i < cells.length; i++) System.arraycopy(cells[i], 0, file.samples, i * file.cols, file.cols);
                file.write(raf);
            } else {
                file.read(raf);
                for (int i = 0; i < Math.min(cells.length, file.rows); i++) System.arraycopy(file.samples, i * file.cols, cells[i], 0, Math.min(cells[i].length, file.cols));
                app.refresh();
            }
        }
    }

    /** the primary table's column gridCell: the index (x index * y count + y index) of the project grid cell holding each point, through a lookup grid (Grid2) over the cells */
    protected void locateCells(AppContext4 app) throws Exception {
        Grid grid = app.getGrid();
        double w = grid.getCellWidth(), h = grid.getCellHeight(), x0 = grid.originX - w / 2, y0 = grid.originY - h / 2;
        int nx = grid.getRowCount(), ny = grid.getColumnCount();
        Grid2 lookup = new Grid2(new CellSource() {
            public GeoRect getBounds() {
                return new GeoRect(x0, x0 + nx * w, y0, y0 + ny * h);
            }

            public Cell locate(Point22 p) {
                int i = (int) ((p.getX() - x0) / w), j = (int) ((p.getY() - y0) / h);
                return new Cell(null, i * ny + j, (int) w, (int) h, x0 + i * w, y0 + j * h);
            }

            public Cell locateNear(Point22 p, Cell hint) {
                return locate(p);
            }
        }, nx, ny);
        Table primary = app.getPrimaryTable();
        int x = primary.indexOfColumn("x"), y = primary.indexOfColumn("y"), out = primary.addColumn("gridCell", ColumnType.Int);
        for (int row = 0; row < primary.getRowCount(); row++) primary.setInt(row, out, lookup.cellAt(new Point22(primary.getDouble(row, x), primary.getDouble(row, y))).index);
        app.columnChanged(primary, "gridCell");
    }

    /** the primary table's points (position and column pointColumn, kept as WeightedSamples) listed in the order pointOrder (PointComparator: 0 x then y up, 1 down, 2 y then x up, 3 down) */
    protected void listPoints(AppContext4 app) throws Exception {
        Table primary = app.getPrimaryTable();
        int x = primary.indexOfColumn("x"), y = primary.indexOfColumn("y"), value = primary.indexOfColumn(Prefs.get("pointColumn", "elevation"));
        java.util.ArrayList<WeightedSample> samples = new java.util.ArrayList<WeightedSample>();
        for (int row = 0; row < primary.getRowCount(); row++) samples.add(new WeightedSample(new Point22(primary.getDouble(row, x), primary.getDouble(row, y)), primary.getDouble(row, value)));
        java.util.Comparator<Point22> order = Point22.byAxis(Prefs.get("pointOrder", 0));
        samples.sort((a, b) -> order.compare(a.getSource(), b.getSource()));
        Table list = new ArrayDataTable();
        int[] columns = { list.addColumn("x", ColumnType.Double), list.addColumn("y", ColumnType.Double), list.addColumn("value", ColumnType.Double) };
        for (WeightedSample sample : samples) {
            int row = list.addRow();
            list.setDouble(row, columns[0], sample.getSource().getX());
            list.setDouble(row, columns[1], sample.getSource().getY());
            list.setDouble(row, columns[2], sample.getValue());
        }
        app.showResult(list, "Points of the primary table");
    }

    protected void compareTransect(AppContext4 app) {
        SegmentLayer transects = app.getTransects();
        transects.reload();
        Object[] names = transects.getNames().toArray();
        if (names.length < 1) return;
        Object name = javax.swing.JOptionPane.showInputDialog(null, "Transect", "Compare results",
                javax.swing.JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (name == null) return;
        CompareSplitPane view = new CompareSplitPane();
        view.setDataset(transects.findByName(name.toString()));
        app.show(view, "Compare " + name, 800);
    }

    /** the semblance analysis of a transect picked from the project's transects, through the processing sequence */
    protected void analyseTransect(AppContext4 app) {
        SegmentLayer transects = app.getTransects();
        transects.reload();
        Object[] names = transects.getNames().toArray();
        if (names.length < 1) return;
        Object name = javax.swing.JOptionPane.showInputDialog(null, "Transect", "Velocity analysis",
                javax.swing.JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (name == null) return;
        HvaComputation task = new HvaComputation();
        task.dataset = transects.findByName(name.toString());
        task.store = app.getSequence();
        app.submit(task);
    }
}
