/**
 * The calculator of a layered model's primary output, an error weight: a value (its limit) weighted by
 * 1 / (1 + sigmaA^2 + sigmaB^2)^(power/2), kept within the region (start..end) when the region is set.
 * One instance (getInstance()).
 */
public class OutputCalculator {

    // the header group and column compute(DataSet) writes
    public static final String GROUP = "output";
    public static final String NAME = "primary";

    private static final OutputCalculator instance = new OutputCalculator();

    public static OutputCalculator getInstance() {
        return instance;
    }

    public float compute(Region region, double sigmaA, double sigmaB, double power, double limit) {
        double result = limit / Math.pow(1.0 + sigmaA * sigmaA + sigmaB * sigmaB, power / 2.0);
        if (region != null && region.end > region.start) result = Math.max(region.start, Math.min(region.end, result));
        return (float) result;
    }

    public void compute(DataSet data) {
        compute(data, NAME, false);
    }

    // writes each trace's weight into the header column (GROUP, name): its first component's level weighted by the
    // errors to its lower and upper bounds, with AppContext4's power; normalized, the weights add up to 1
    public void compute(DataSet data, String name, boolean normalize) {
        try {
            data.reindex();
            double power = AppContext4.getInstance().getPower();
            int column = data.getSchema().addColumn(GROUP, name, ColumnType.Double);
            double sum = 0.0;
            for (int i = 0; i < data.getRecordCount(); i++) {
                Record record = data.getRecord(i).getValues();
                double level = record.getDouble(data.levelIndex[1]);
                double weight = compute(null, level - record.getDouble(data.lowerIndex[1]),
                        record.getDouble(data.upperIndex[1]) - level, power, level);
                record.setDouble(column, weight);
                sum += weight;
            }
            if (normalize && sum != 0.0) {
                for (int i = 0; i < data.getRecordCount(); i++) {
                    Record record = data.getRecord(i).getValues();
                    record.setDouble(column, record.getDouble(column) / sum);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
