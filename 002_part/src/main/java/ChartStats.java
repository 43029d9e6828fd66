/** The statistics slot of a ChartOptions set (its callers only create it). */
public class ChartStats {

    public ChartStats() {
    }
}
