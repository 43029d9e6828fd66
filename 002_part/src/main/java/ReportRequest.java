import javax.swing.SwingUtilities;

/**
 * The LwrsWidget's export, run as a Task: a report table of the profile with one row per station: its position,
 * number of picks, the number of traces of its data after the processing sequence (controller), and the layer
 * (number of picks at or above) at each depth of the diagram's axis, from minRate to maxRate by rateStep. The table
 * is shown in a window when done.
 */
public class ReportRequest extends Task {

    public Profile profile;
    public Parameters parameters = new Parameters();
    public ActionCatalog controller;
    // the report of the last run
    public Table report;

    public ReportRequest() {
        enabled = true;
        title = "Profile report";
        cancellable = true;
        bufferSize = 512;
    }

    @Override
    public boolean execute(ProgressListener progress) throws Exception {
        DataSeries samples = profile.getSamples();
        double step = parameters.rateStep;
        int count = 1 + (int) Math.floor((parameters.maxRate - parameters.minRate) / step + 1.0e-9);
        samples.configure((float) parameters.minRate, (float) step, count);

        Table table = new ArrayDataTable();
        table.setName(profile.toString());
        int stationColumn = table.addColumn("station", ColumnType.Int);
        int xColumn = table.addColumn("x", ColumnType.Double);
        int yColumn = table.addColumn("y", ColumnType.Double);
        int picksColumn = table.addColumn("picks", ColumnType.Int);
        int tracesColumn = table.addColumn("traces", ColumnType.Int);
        int[] depthColumns = new int[count];
        for (int k = 0; k < count; k++) {
            depthColumns[k] = table.addColumn(CsvParser.format(parameters.minRate + k * step, step, true), ColumnType.Float);
        }

        for (int i = 0; i < samples.size(); i++) {
            if (cancelled) return false;
            SamplePoint point = samples.getSlot(i);
            float[] layers = samples.interpolate(i);
            int row = table.addRow();
            table.setInt(row, stationColumn, i);
            table.setDouble(row, xColumn, point.pointX);
            table.setDouble(row, yColumn, point.pointY);
            table.setInt(row, picksColumn, point.size());
            table.setInt(row, tracesColumn, profile.readStation(i, controller).getRecordCount());
            for (int k = 0; k < count; k++) {
                table.setFloat(row, depthColumns[k], layers[k]);
            }
            progress.setProgress(100.0 * (i + 1) / samples.size());
        }
        report = table;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                AppContext4.getInstance().showResult(report, title);
            }
        });
        return true;
    }
}
