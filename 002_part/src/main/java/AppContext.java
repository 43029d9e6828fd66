import java.util.HashMap;

/**
 * The base of a set of chart options (ChartOptions): the layout, the axes shown and their labels, whether the
 * options are active and changed, and the detail level of the views; it takes the results a processing run
 * (DataExporter) hands it, by result number.
 */
public class AppContext {

    public int layout = 0;
    public boolean active = false;
    public boolean dirty = false;
    public int detailLevel;

    // the axes shown: the x axis and the y axis of the data
    public int xAxis = 0;
    public int yAxis = 0;
    // the axis labels by chart cell ("row,column"): x label and y label
    protected final HashMap<String, String[]> labels = new HashMap<String, String[]>();
    // the results handed over, by result number
    protected final HashMap<Integer, DataSet> results = new HashMap<Integer, DataSet>();

    public AppContext(int detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void setAxes(int xAxis, int yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        dirty = true;
    }

    public void setLabels(int row, int column, String xLabel, String yLabel) {
        labels.put(row + "," + column, new String[] { xLabel, yLabel });
        dirty = true;
    }

    // takes over the layout, axes and labels of the other options (none: nothing changes)
    public void apply(AppContext other) {
        if (other == null) return;
        layout = other.layout;
        xAxis = other.xAxis;
        yAxis = other.yAxis;
        labels.putAll(other.labels);
        dirty = true;
    }

    // a processing run's result with this number
    public void onResult(int id, DataSet result) {
        results.put(id, result);
        dirty = true;
    }
}
