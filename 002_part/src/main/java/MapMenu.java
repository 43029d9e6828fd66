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
    // w2-i12b: the layered-model traces of the grids (ContourLayerBuilder), the velocity analysis of a transect
    // (HvaComputation) and the maps of the tomography volume (TomoEikonal3DWidget)
    protected JMenuItem layersItem;
    protected JMenuItem velocityItem;
    protected JMenuItem tomoItem;
    // w2-i13b: new velocity models (ModelSetupDialog: layered, 3-D eikonal with a linear velocity or from picks, 3-D FWI),
    // the delay-time profiles of the point tables (DelayTimeModelProfileWidget) and the profile of a transect (LwrsWidget)
    protected JMenuItem layeredModelItem;
    protected JMenuItem eikonalModelItem;
    protected JMenuItem pickedModelItem;
    protected JMenuItem fwiModelItem;
    protected JMenuItem delayProfileItem;
    protected JMenuItem lwrsItem;
    // w2-i13a: two result files of a transect compared (CompareSplitPane)
    protected JMenuItem compareItem;
    // final-joinsC: the point cache of the point tables (PointCache, on the map view), the linear trend of a trace column
    // by offset on the project grid (GridAccumulator) and the layered model of the primary table's stations (GridModel2)
    protected JMenuItem pointCacheItem;
    protected JMenuItem offsetTrendItem;
    protected JMenuItem stationModelItem;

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
        GridAccumulator trend = new GridAccumulator(grid.originX, grid.originY, grid.o(), grid.n(), grid.getRowCount(),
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
    protected void gridStationModel(AppContext4 app) {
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

    /** the result files of a transect picked from the project's transects, compared in a CompareSplitPane */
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
