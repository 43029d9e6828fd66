import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {

    public MainMenu(JMenuBar menuBar) {
        try {
            menuBar.add(menu);

            if (AppContext4.getInstance().isRunControlEnabled()) {
                runItem = createItem(menu, strings[4]);
                pauseItem = createItem(menu, strings[3]);
                menu.addSeparator();
                setupItem = createItem(menu, strings[0]);
                menu.addSeparator();
            }

            // the calculation mode of the layered model's output (ModeDialog)
            modeItem = createItem(menu, "Calculation mode...");
            // the program's on/off modes, kept in the preferences (AppContext4.isLargeScale, isFastMode, isAdvancedMode)
            largeScaleItem = createToggle("Large scale", "largeScale");
            fastModeItem = createToggle("Fast mode", "fastMode");
            advancedModeItem = createToggle("Advanced mode", "advancedMode");
            menu.addSeparator();
            lineItem = createItem(menu, "Line through the primary table's points");
            clusterItem = createItem(menu, "Point clusters of the primary table along its line");
            cubicItem = createItem(menu, "Cubic of a primary table column");
            polarItem = createItem(menu, "Trace column by offset and azimuth");
            saveStatsItem = createItem(menu, "Save the statistics of a trace column");
            loadStatsItem = createItem(menu, "Show the saved statistics");
            menu.addSeparator();
            aboutItem = createItem(menu, strings[5]);
            quitItem = createItem(menu, strings[2]);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    protected JMenuItem createItem(JMenu menu, String s) {
        try {
            JMenuItem item = new JMenuItem(s);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLogger.log(e);

        }
        return null;
    }

    // an on/off item for the preference of the key (its action command); its text says when it is on
    protected ToggleMenuItem createToggle(String label, String key) {
        ToggleMenuItem item = new ToggleMenuItem(label);
        item.setActionCommand(key);
        item.checked = Prefs.get(key, false);
        item.setText(label + (item.checked ? " (on)" : ""));
        menu.add(item);
        item.addActionListener(this);
        return item;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            AppContext4.getInstance().getActionHandler();

            if (ev.getSource() instanceof ToggleMenuItem) {
                ToggleMenuItem item = (ToggleMenuItem) ev.getSource();
                item.checked = !item.checked;
                Prefs.put(item.getActionCommand(), item.checked);
                item.setText(item.label + (item.checked ? " (on)" : ""));
                return;
            }

            if (ev.getSource() == lineItem || ev.getSource() == clusterItem) fitLine(ev.getSource() == clusterItem);
            if (ev.getSource() == cubicItem) applyCubic();
            if (ev.getSource() == polarItem) gridByAzimuth();
            if (ev.getSource() == saveStatsItem || ev.getSource() == loadStatsItem) columnStats(ev.getSource() == saveStatsItem);

            // handle setup
            if (ev.getSource() == setupItem) {
                InputDialog2 dlg = new InputDialog2(null, strings[0], strings[7], strings[10], strings[12], strings[9]);
                dlg.showDialog(strings[8]);
                if (!dlg.accepted) {
                    return;
                }

                Params params = new Params();
                params.first = dlg.getValue(0, 2000.0, 200.0, 12000.0);
                params.second = dlg.getValue(1, 100.0, 25.0, 2000.0);
                params.third = dlg.getValue(2, 0.0, 0.0, 50000.0);
                params.fourth = dlg.getValue(3, 20000.0, 0.0, 50000.0);
                AppContext4.getInstance().applyParams(params);
            }

            if (ev.getSource() == modeItem) {
                new ModeDialog().display();
                return;
            }

            // handle pause
            if (ev.getSource() == pauseItem) {
                AppContext4.getInstance().pause();
                return;
            }

            //  quit button clicked
            if (ev.getSource() == quitItem) {
                AppContext4.getInstance().quit();
                return;
            }

            //  about dialog requested
            if (ev.getSource() == aboutItem) {
                ExternalSorter ent = new ExternalSorter(AppContext4.STATION, null);
                AppContext4.getInstance().setTask(ent);
                AppContext4.getInstance().startTask();
                return;
            }

            // handle starting run
            if (ev.getSource() == runItem) {
                ExternalSorter ent = new ExternalSorter(AppContext4.INLINE, AppContext4.CROSSLINE);
                AppContext4.getInstance().setTask(ent);
                AppContext4.getInstance().startTask();

            }

        } catch (Exception e) {
            ErrorLogger.log(e);

        }
    }

    protected JMenu menu = new JMenu(strings[1]);
    protected JMenuItem setupItem, runItem, pauseItem, aboutItem, quitItem;
    protected JMenuItem modeItem;
    protected ToggleMenuItem largeScaleItem, fastModeItem, advancedModeItem;
    // the least-squares line through the primary table's points (LinearRegression) and the points' clusters
    // placed along it (ClusterCenter), a cubic of a primary table column (CubicSegment), a trace column by offset and
    // azimuth (PolarGrid) and the statistics of a trace column kept in a file (RunningStats)
    protected JMenuItem lineItem, clusterItem, cubicItem, polarItem, saveStatsItem, loadStatsItem;

    /**
     * the line y = a + b x fitted to the primary table's points (LinearRegression), listed: each point with its foot on
     * the line and its distance along it; or (clusters) the clusters of the points within clusterRadius of a cluster's
     * centre (ClusterCenter: mean position and elevation, count), each with its distance along the line and from it
     */
    protected void fitLine(boolean clusters) throws Exception {
        Table primary = AppContext4.getInstance().getPrimaryTable();
        int x = primary.indexOfColumn("x"), y = primary.indexOfColumn("y"), z = primary.indexOfColumn("elevation");
        LinearRegression line = new LinearRegression();
        for (int row = 0; row < primary.getRowCount(); row++) line.accumulate(primary.getDouble(row, x), primary.getDouble(row, y));
        if (!line.fit()) return;
        String title = "Line y = " + line.intercept + " + " + line.slope + " x";
        java.util.ArrayList<double[]> rows = new java.util.ArrayList<double[]>();
        java.util.ArrayList<ClusterCenter> centers = new java.util.ArrayList<ClusterCenter>();
        double radius = Prefs.get("clusterRadius", 50.0);
        points: for (int row = 0; row < primary.getRowCount(); row++) {
            double px = primary.getDouble(row, x), py = primary.getDouble(row, y);
            line.project(px, py);
            rows.add(new double[] { px, py, line.projectedX, line.projectedY, line.projectedDistance });
            for (ClusterCenter center : centers) {
                if (center.isWithin(px, py, radius)) {
                    center.addSample(px, py, primary.getDouble(row, z));
                    continue points;
                }
            }
            centers.add(new ClusterCenter(px, py, primary.getDouble(row, z)));
        }
        if (!clusters) {
            show(title, rows, "x", "y", "line x", "line y", "along the line");
            return;
        }
        rows.clear();
        double norm = Math.sqrt(1 + line.slope * line.slope);
        for (ClusterCenter center : centers) {
            center.project(0, line.intercept, 1 / norm, line.slope / norm);
            rows.add(new double[] { center.centerX, center.centerY, center.centerZ, center.count, center.projectionT, center.projectedLength });
        }
        show(title, rows, "x", "y", "elevation", "count", "along the line", "from the line");
    }

    /** the primary table's column cubicOutput: cubicA + cubicB v + cubicC v² + cubicD v³ (CubicSegment) of its column cubicColumn, where v lies within cubicMin..cubicMax */
    protected void applyCubic() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        Table primary = app.getPrimaryTable();
        CubicSegment cubic = new CubicSegment(null);
        cubic.constantTerm = Prefs.get("cubicA", 0.0);
        cubic.linearTerm = Prefs.get("cubicB", 1.0);
        cubic.quadraticTerm = Prefs.get("cubicC", 0.0);
        cubic.cubicTerm = Prefs.get("cubicD", 0.0);
        cubic.min = Prefs.get("cubicMin", -Double.MAX_VALUE);
        cubic.max = Prefs.get("cubicMax", Double.MAX_VALUE);
        String output = Prefs.get("cubicOutput", "cubic");
        int in = primary.indexOfColumn(Prefs.get("cubicColumn", "elevation")), out = primary.addColumn(output, ColumnType.Double);
        for (int row = 0; row < primary.getRowCount(); row++) {
            if (cubic.isInRange(primary.getDouble(row, in))) primary.setDouble(row, out, cubic.evaluate(primary.getDouble(row, in)));
        }
        app.columnChanged(primary, output);
    }

    /**
     * the trace column polarColumn by the traces' offset and azimuth (degrees, folded into half a turn): a PolarGrid of
     * polarAngleCount angle bins and rings polarRingWidth wide out to gridMaxOffset, each cell with samples listed with
     * the samples' mean value, each sample counted with its share of the cell
     */
    protected void gridByAzimuth() throws Exception {
        DataTable traces = AppContext4.getInstance().getDataTable();
        int offset = traces.getColumnIndex("offset"), azimuth = traces.getColumnIndex("azimuth"), value = traces.getColumnIndex(Prefs.get("polarColumn", "velocity"));
        PolarGrid grid = new PolarGrid(null, Prefs.get("gridMaxOffset", 5000.0), Prefs.get("polarRingWidth", 100.0), Prefs.get("polarAngleCount", 18));
        for (long row = 0; row < traces.getRowCount(); row++) {
            grid.addSample(traces.getValue(row, offset), Math.toRadians(traces.getValue(row, azimuth)), traces.getValue(row, value), 1.0);
        }
        java.util.ArrayList<double[]> rows = new java.util.ArrayList<double[]>();
        for (PolarCell[] ring : grid.cells) {
            for (PolarCell cell : ring) {
                if (cell.shareSum > 0) rows.add(new double[] { Math.toDegrees(cell.angle), cell.radius, cell.count, cell.weightSum / cell.shareSum });
            }
        }
        show("Trace column by offset and azimuth", rows, "azimuth", "offset", "samples", "value");
    }

    /** the statistics of the trace column statsColumn (RunningStats of its values, kind: the column) saved to stats.bin of the data folder; or read from it and listed with the mean */
    protected void columnStats(boolean save) throws Exception {
        AppContext4 app = AppContext4.getInstance();
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(app.getDataFolder() + "stats.bin", save ? "rw" : "r")) {
            if (save) {
                DataTable traces = app.getDataTable();
                RunningStats stats = new RunningStats(traces.getColumnIndex(Prefs.get("statsColumn", "velocity")));
                for (long row = 0; row < traces.getRowCount(); row++) stats.add(traces.valueAt(row, stats.kind));
                file.setLength(0);
                // the file starts with its header record (the rows counted, when) and is refused on read without it
                SaveRecord header = new SaveRecord(0, (int) traces.getRowCount());
                header.timestamp = System.currentTimeMillis();
                header.write(file);
                stats.writeTo(file, 1000);
                return;
            }
            new SaveRecord(file);
            RunningStats stats = new RunningStats(file, 1000);
            java.util.ArrayList<double[]> rows = new java.util.ArrayList<double[]>();
            rows.add(new double[] { stats.kind, Math.floor(stats.count), stats.sum, stats.absoluteSum, stats.sum / Math.floor(stats.count) });
            show("Statistics of a trace column", rows, "column", "count", "sum", "absolute sum", "mean");
        }
    }

    // the rows (one value per column) listed in an internal window of this title
    protected void show(String title, java.util.ArrayList<double[]> rows, String... columns) throws Exception {
        Table table = new ArrayDataTable();
        for (String column : columns) table.addColumn(column, ColumnType.Double);
        for (double[] values : rows) {
            int row = table.addRow();
            for (int c = 0; c < values.length; c++) table.setDouble(row, c, values[c]);
        }
        AppContext4.getInstance().showResult(table, title);
    }

    private static final String[] strings;
    static {
        String[] src = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] dc = new String[src.length];
        for (int idx = 0; idx < src.length; ++idx) {
            char[] srcChars = src[idx].toCharArray();
            final int n = srcChars.length;
            int i = 0;
            // the first char is always transformed
            if (n > 0) do {
                char c;
                switch (i % 5) {
                    case 0:  c = 0x0003; break;
                    case 1:  c = 0x005E; break;
                    case 2:  c = 0x0066; break;
                    case 3:  c = 0x005F; break;
                    default: c = 0x0061;
                }
                srcChars[i] ^= c;
            } while (++i < n);
            dc[idx] = new String(srcChars).intern();
        }
        strings = dc;
    }
}
