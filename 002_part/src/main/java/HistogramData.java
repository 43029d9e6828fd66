/**
 * The histogram of a chart's values (HistogramPanel3): the bin counts of the chart's colour axis over its data
 * range (min..max) and the largest count, as they were when it was made.
 */
public class HistogramData {

    public int[] bins = new int[0];
    public int maxCount = 0;
    public double min = 0.0;
    public double max = 0.0;

    public HistogramData(ChartContext chart) {
        try {
            if (chart == null) {
                return;
            }
            Axis axis = chart.getAxis();
            bins = new int[axis.getBinCount()];
            for (int i = 0; i < bins.length; i++) {
                bins[i] = axis.getCount(i);
            }
            maxCount = axis.getMaxCount();
            min = axis.getMin();
            max = axis.getMax();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
