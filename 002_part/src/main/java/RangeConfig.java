/**
 * The vertical range a Transect's picks are resampled on (toGrid): from min to max in count values. Read from a
 * settings file (keys min, max, count); values the file lacks keep their defaults (0 to 4000 in 101 values).
 */
public class RangeConfig {

    protected String path;
    protected double min = 0.0;
    protected double max = 4000.0;
    protected int count = 101;

    public RangeConfig(String path) {
        this.path = path;
        refresh();
    }

    // reads the range again from the file, when there is one
    public void refresh() {
        try {
            if (!FileUtils.isFile(path)) return;
            ReportWriter file = new ReportWriter();
            file.load(path);
            min = file.getDouble("min", min);
            max = file.getDouble("max", max);
            count = file.getInt("count", count);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public int getCount() {
        return count;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
